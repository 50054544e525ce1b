package com.alvarel.medicalbeauty.bean

/**
 * The name and qudaoname defaults each pack several options into one string, separated by ASCII
 * commas.
 */
class YmPubParamVo (
        var code: String = "",//分类代码
        var createTime: String = "",//创建时间
        var id: Int = 0,//id
        var name: String = "仅面诊,面诊+手术",//类型名称
        var qudaoname: String = "微博,微信,其他",//渠道
        var sort: Int = 0,//排序
        var type: Int = 1//类型 1代表是分类标签 2代表渠道 3代表排序 4代表价格
)
