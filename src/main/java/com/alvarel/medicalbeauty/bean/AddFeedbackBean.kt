package com.alvarel.medicalbeauty.bean

/**
 * Plain mutable holder. id and userId default to 0 when unset, and every other field defaults to
 * null.
 */
class AddFeedbackBean {
    var id : Int = 0 // id
    var appointmentCode : String? = null //预约码
    var aboutDoctorImpression : String? = null //关于诊疗的印象
    var operationProposal : String? = null //手术的建议
    var consultateRecord : String? = null //咨询记录
    var doctorIsConsultate : String? = null //医生是否和你交流
    var userAboutOperation : String? = null //对手术的看法
    var userIsConsultate : String? = null //用户是否和医生交流
    var userIsOperation : String? = null //是否进行手术
    var userId : Int = 0 // 用户id
    var remark : String? = null //备注
    var proposal : String? = null //建议
    var operationTime : String? = null // 手术时间
    var createTime : String? = null // 创建时间
}
