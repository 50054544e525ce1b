/*
 * Schedule sort option that adds a nullable vals string to the inherited selection flag.
 */
package com.alvarel.medicalbeauty.bean

/**
 * 档期排序
 */
class ComingTimeSortQueryDto : BaseSortQueryDto() {
    var vals: String? = null

}
