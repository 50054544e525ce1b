/*
 * Pairs a nullable sort string with a selection flag that starts false.
 */
package com.alvarel.medicalbeauty.bean

class SmartQueryDto {
    var sort:String? = null
    var isSelected = false
}
