package com.alvarel.medicalbeauty.bean

import java.math.BigInteger

data class AttentionBean(
        var headPic: String? = "",//头像
        var id: BigInteger? = null,//id
        var intro: String? = "",//个人简介
        var mutual: Int? = 1,//是否互相关注
        var nickname: String? = "",//昵称
        var type: Int? = 1  //类型
)
