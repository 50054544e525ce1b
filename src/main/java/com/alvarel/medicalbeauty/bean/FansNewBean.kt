package com.alvarel.medicalbeauty.bean

/**
 * introduce:关注用户数据的实体类
 */
data class FansNewBean(
    var headPic: String? = null,
    var id: Int? = 0,
    var mutual: Int? = 0,//是否互相关注 1是 0否
    var nickname: String? = null,
    var noteNum: Int? = 0,//用户的文章数
    var type: Int? = 1  //    1正常用户 2修复医生 3美容医生 4美牙医生
)
