/*
 * Holds the same appointment record as SubscribeMessageBean, with the same property names and
 * defaults, plus two extra nullable strings. It does not inherit from that class, so an instance
 * of one cannot be passed where the other is expected.
 */
package com.alvarel.medicalbeauty.bean

class SubscribeMessageBean1 {
    var userId = 0
    var doctorId = 0
    /**
     * 预约单号
     */
    var appointmentCode: String? = null

    var categoryId: String? = null
    var categoryName: String? = null
    var goodSkillName: String? = null
    var jobTitleName: String? = null
    var subscribeTypeName: String? = null
    var hospitalId = 0//医院id
    var hospitalName: String? = null//医院名称
    var hospitalAddress: String? = null//医院
    var hospitalLogo: String? = null//医院logo
    var hospitalLat = 0.0//医院纬度
    var hospitalLng = 0.0//医院经度
    var sex = 0
    var sexName: String? = null
    var openTime: String? = null//营业时间
    /**
     * This field and createTime are Long, so large timestamp values fit without Int overflow.
     */
    var updateTime: Long = 0//时间戳
    var regulation: String? = null//免责申明


    var userFeedback = 0
    var doctorFeedback = 0
    var deleted = 0
    var userName: String? = null//患者姓名
    var userNickname: String? = null
    var phone: String? = null
    var doctorName: String? = null
    var jobTitle: String? = null
    var createTime: Long = 0
    var userHeadPic //患者头像
            : String? = null
    var doctorHeadPic: String? = null
    var doctorHuanXinId: String? = null
    var doctorHuanXinPwd: String? = null
    var userHuanXinId: String? = null
    var userHuanXinPwd: String? = null
    var authentication = 0
    var goodSkill: String? = null//擅长
    /**
     * This field and workDateStr are the only ones SubscribeMessageBean lacks, and both stay null
     * unless set.
     */
    var consultChannelName: String? = null
    var workDateStr: String? = null
}
