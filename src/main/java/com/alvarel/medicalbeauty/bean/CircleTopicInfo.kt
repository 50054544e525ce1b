package com.alvarel.medicalbeauty.bean

import java.math.BigInteger

/**
 * 热门话题列表
 */
data class CircleTopicInfo(
        var id:BigInteger?= null,
        var imgUrl: String? = "",
        var linkType: Int?=0,
        var linkValue: String? = "",
        var name: String? = "")
