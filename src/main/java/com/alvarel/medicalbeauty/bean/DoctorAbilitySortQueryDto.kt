/*
 * Adds one nullable text field, vals, to the inherited sort-query fields.
 */
package com.alvarel.medicalbeauty.bean

/**
 * @Description 医生能力查询入参
 */
class DoctorAbilitySortQueryDto : BaseSortQueryDto() {
    var vals: String? = null
}
