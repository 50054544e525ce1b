/*
 * Holds one configuration record as plain mutable properties with no logic; every field starts
 * null or zero.
 */
package com.alvarel.medicalbeauty.bean

class SubscribeTimeBean {
    var confKey: String? = null
    var confName: String? = null
    var confStatus: String? = null
    var confType: String? = null
    var confValue: String? = null
    var createAd: String? = null
    var createTime: Long = 0
    var id: Int = 0
    /**
     * Typed Any?, so page, pages, size and total accept any value type, including null.
     */
    var page: Any? = null
    var pages: Any? = null
    var remark: String? = null
    var size: Any? = null
    var total: Any? = null
    var updateAd: String? = null
    var updateTime: Long = 0
}
