package com.alvarel.medicalbeauty.module_2_0_0.helper

/**
 * 文 件 名：ViewLocation
 */

object ViewLocation {
    // items中关注的位置
    val LOCATION_ATTENTION = 1
    // items中赞的位置
    val LOCATION_ZAN = 2
    // items中收藏的位置
    val LOCATION_COLLECT = 3
    // items中浏览的位置
    val LOCATION_BROWSE = 4
    // 直接点击ITEMVIEW的
    val LOCATION_ITEMVIEW = -1
}
