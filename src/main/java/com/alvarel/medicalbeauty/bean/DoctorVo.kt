/*
 * Record with value equality; every property has a default, so it can be built with no arguments.
 */
package com.alvarel.medicalbeauty.bean

data class DoctorVo(
    var workYears: String? = null,
    var goodSkillName: String? = "",
    var hospitalName: String? = "",
    var hospitalId: String? = "",
    var imageUrl: String? = "",
    var jobTitleName: String? = "",
    var name: String? = "",
    var noteCount: Int? = 0,
    var reservationCount: Int? = 0,
    var userId: Int? = 0,
    var workDate: String? = ""
)
