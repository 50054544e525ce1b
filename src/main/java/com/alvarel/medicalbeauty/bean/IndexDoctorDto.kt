/*
 * Maps one doctor entry from fastjson data. @JSONField ties JSON keys to property names that
 * differ, such as imageUrl to headerUrl. Implementing Serializable requires every non-null
 * property value to be serializable too, or Java serialization fails.
 */
package com.alvarel.medicalbeauty.bean

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class IndexDoctorDto :Serializable{
    var authentication: Int = 0//信誉认证 0-否，1-是
    var cityId: String? = null//户籍的城市id
    var concern: Int = 0//名医关注 0-否，1-是
    var consulteFee: Int = 0//问诊费用 单位元
    /**
     * Without this annotation the imageUrl key would not reach headerUrl and the value would stay
     * null.
     */
    @JSONField(name = "imageUrl")
    var headerUrl: String? = null//用户头像
    var userId: String? = ""
    var doctorAuthentication: Int = 0//医生认证信息 0-否，1-是
    var description: String? = null//个人简介
    @JSONField(name = "name")
    var nick: String? = null//用户昵称
    @JSONField(name = "jobTitleName")
    var job: String? = null//职称
    var hopitalAuthentication: Int = 0//医院认证
    var address: String? = ""
    var lat: Double = 0.toDouble()//纬度
    var logo: String? = ""//机构图标
    var lon: Double = 0.toDouble()//经度
    var famous: Int = 0//名医荣誉 0-否，1-是
    var orderNumber: Int = 0//预约人数
    @JSONField(name = "hospitalId")
    var hospitalId: String? = null//用户所在机构id
    @JSONField(name = "hospitalName")
    var hospital: String? = null//用户所在机构名字
    var phone: String? = null//用户电话
    /**
     * Counts arrive here as String, unlike the Int counters in HospitalVo.
     */
    @JSONField(name = "doctorNoteCount")
    var selfRecordNum: String? = null
    @JSONField(name = "userNoteCount")
    var joinRecordNum: String? = null
    @JSONField(name = "goodSkillName")
    var tags: String? = null//擅长
    var rating: Int = 0
    /**
     * Text from the workDate key, stored as workYears.
     */
    @JSONField(name = "workDate")
    var workYears: String? = null//从医年限
    var productInfoVos: List<MallHomeBean.ResultBean.VipListProductBean>? = null//项目列表
    @JSONField(name = "star")
    var starPoint: String? = null//推荐星级
}
