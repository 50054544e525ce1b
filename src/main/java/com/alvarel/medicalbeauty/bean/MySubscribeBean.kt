/*
 * Holds a flat record of mutable properties that fastjson can fill from JSON, with one nested
 * feedback object. Every property has an initial value, so keys missing from the JSON leave 0,
 * 0.0, null or an empty string.
 */
package com.alvarel.medicalbeauty.bean

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

/**
 * Being Serializable lets instances go through Java serialization, which only succeeds because the
 * nested FaceToFaceFeedbackVo type also implements Serializable.
 */
class MySubscribeBean : Serializable {
    var type = 0
    var deleted = 0
    /**
     * The annotation is placed on the backing field, so fastjson reads and writes the JSON key
     * "isOuterCourt" for this property instead of the Kotlin name.
     */
    @field:JSONField(name = "isOuterCourt")
    var bOuterCourt = 0
    var id = 0
    var categoryOther: String? = null
    /**
     * Times in this class are Long values, while the nested class keeps its times as String, so
     * parsing code must treat the two differently.
     */
    var createTime: Long = 0
    var cityId: String? = null
    var userHuanXinId: String? = null
    var subscribeStatus = 0
    var authentication: Int = 0
    var categoryName: String? = null
    var hospitalLng = 0.0
    var jobTitleName: String? = null
    var regulation: String? = null
    var categoryId: String? = null
    var hospitalLat: Double = 0.0
    var phone: String? = null
    var hospitalLogo: String? = null
    var hospitalId = 0
    var doctorHuanXinId: String? = null
    var subscribeTypeName: String? = null
    var doctorFeedback = 0
    var updateUser = 0
    var hospitalAddress: String? = null
    var goodSkillName: String? = null
    var createUser = 0
    var doctorId: Int = 0
    var doctorName: String? = null
    var doctorRemarks: String? = null
    var jobTitle: String? = null
    var userName: String? = null
    var subscribeTime: Long = 0
    var historySubscribeTime: Long = 0
    var userRemarks: String? = null
    var updateTime: Long = 0
    var againDoctorRemarks: String? = null
    var goodSkill: String? = null
    var doctorHeadPic: String? = null
    var userFeedback = 0
    /**
     * Stays null when the JSON carries no such object, so callers must null-check before reading
     * feedback fields.
     */
    var faceToFaceFeedbackVo: FaceToFaceFeedbackVo? = null
    var subscribeType = 0
    var userHuanXinPwd: String? = null
    var sex: Int = 0
    var hospitalName: String? = null
    var updateCount = 0
    var userNickname: String? = null
    var openTime: String? = null
    var adviseSubscribeTime: String? = null
    var userId: Int = 0
    var appointmentCode: String? = null
    var userHeadPic: String? = null
    var doctorHuanXinPwd: String? = null
    var sexName: String? = null
    var subscribeStatusName: String? = null

    class FaceToFaceFeedbackVo : Serializable {

        var appointUserId: Int=0
        var doctorId: Int=0
        var id = 0
        var userId: Int=0
        /**
         * String fields here start as an empty string rather than null, but stay nullable, so an
         * explicit JSON null can still overwrite them.
         */
        var userTags: String? = ""
        var aboutDoctorImpression: String? = ""
        var operationProposal: String? = ""
        var proposal: String? = ""
        var doctorIsConsultate: String? = ""
        var createTime: String? = ""
        var consultateRecord: String? = ""
        var remark: String? = ""
        var operationTime: String? = ""
        var appointmentCode: String? = ""
        var doctorTags: String? = ""
        var userIsOperation: String? = ""
        var userIsConsultate: String? = ""
        var userOperationTime: String? = ""
        var userAboutOperation: String? = ""
        var doctorOperationTime: String? = ""
    }
}
