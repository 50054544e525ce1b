/*
 * Holds one course period together with the fields of the suit it belongs to. Every property is
 * nullable and has a default, so the class can be built with no arguments. The three price fields
 * default to null rather than zero, so a missing price stays distinct from a price of zero.
 */
package com.alvarel.medicalbeauty.module_2_0_0.bean

/**
 * Equality and hashCode cover every var here, so changing a field after adding an instance to a
 * hash set or map changes its hash and the collection may stop finding it.
 */
data class YmCoursePeriodsVo(
    var audition: Boolean? = false,
    var collected: Boolean? = false,
    var courseCoverUrl: String? = "",
    var coursePeriods: Int? = 0,
    var no: String? = "",
    var totalNo:String? = "",
    var coursePresentUrl: String? = "",
    var coursePrice: Float? = null,
    var coursePriceRate: Float? = null,
    var courseSort: Int? = 0,
    var courseTitle: String? = "",
    var courseUrl: String? = "",
    var courseUrlType: Int? = 0,
    var createTime: String? = "",
    var createUser: Int? = 0,
    var deleted: Int? = 0,
    var id: Int? = 0,
    var limitPrice: Float? = null,
    var suitCoverUrl: String? = "",
    var suitId: Int? = 0,
    var suitStatus: Int? = 0,
    var suitTitle: String? = "",
    var suitType: Int? = 0,
    var suitTypeName: String? = "",
    var totalCoursePeriods: Int? = 0,
    var updateTime: String? = "",
    var updateUser: Int? = 0,
    var userId: Int? = 0,
    var visitCnt: Int? = 0,
    var visitCntName: String? = ""
)
