/*
 * Carries one institution's profile: identity, location, contacts, classification codes, review
 * state, counters and products. Each listed Int code starts at 1, so the default 0 marks a value
 * that was never set.
 */
package com.alvarel.medicalbeauty.bean

class HospitalVo{
    var address:String?=null//医院地址
    var areaId:String?=null//区域ID
    var brandDesc:String?=null//品牌描述
    var brandName:String?=null//品牌名
    var category:Int=0//用户分类：1.医疗机构；2.医疗相关机构；3.美容机构；4.美容相关机构
    var categoryName:String?=null//用户分类名称
    var cityId:String?=null//城市ID
    var contactEmail:String?=null//联系人邮箱
    var contactName:String?=null//联系人姓名
    var contactPhone:String?=null//联系人电话
    var contactTitle:Int=0//联系人称谓:1.先生；2.女士
    var enterType:Int=0//机构类型：1.私营企业；2.外资企业；3.国有企业；4.合资企业；5.合作企业；6.无
    var description:String?=null//机构介绍
    /**
     * Text form of enterType; nothing here keeps the two in step.
     */
    var enterTypeStr:String?=null
    var establishTime:String?=null//成立时间
    var imageUrl:String?=null//机构头像
    var innerCode:String?=null//机构内部标识码
    /**
     * Defaults of 0.0 are a real coordinate, so an unset location looks like a genuine point.
     */
    var lat:Double=0.0//纬度
    var lng:Double=0.0//经度
    var homeUrl:String?=null//首页地址
    var shortName:String?=null//机构名称缩写
    var star: String?=null
    var state:Int=0//当前状态，1.待提交；2.待审核；3.审核通过；4.审核失败
    var manageType:Int=0//经营项目：1口腔；2.眼科；3.抗衰除皱；4.美胸美臀；5.皮肤管理；6.脱毛;7.瘦身减肥；8.其他
    var id:String?=null//机构ID
    var openTime:String?=null//开门营业时间
    var orgName:String?=null//机构官方名称
    var provinceId:String?=null
    var twoCertificate:Int=0
    var doctorCount:Int=0
    var focusCount:Int=0
    var userNoteCount:Int=0
    var doctorNoteCount:Int=0
    /**
     * Reuses the product item type nested in MallHomeBean's result bean.
     */
    var productInfoVos:List<MallHomeBean.ResultBean.VipListProductBean>?=null
    var logo: String? = null
    var attention: Int = 0//1.没关注；2.有关注
}
