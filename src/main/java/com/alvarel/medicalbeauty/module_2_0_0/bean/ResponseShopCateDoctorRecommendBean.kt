package com.alvarel.medicalbeauty.module_2_0_0.bean

/**
 * 品类医生推荐实体类
 */
data class ResponseShopCateDoctorRecommendBean(
        var authentication: Int? = 0,
        var doctorNoteCount: Int?=0,
        var goodSkill: String? = "",
        var goodSkillName: String? = "",
        var hospitalId: Int? = 0,
        var hospitalName: String? = "",
        var imageUrl: String? = "",
        var jobTitle: String? = "",
        var jobTitleName: String? = "",
        var name: String? = "",
        var reservationCount: Int?=0,
        var userId: Int? = 0,
        var workDate: String? = ""
)
