/*
 * Adds one nullable text field, vals, to the inherited sort-query fields.
 */
package com.alvarel.medicalbeauty.bean

/**
 * @Description 名医查询入参
 */
class FamousDoctorSortQueryDto : BaseSortQueryDto() {
    var vals: String? = null
}
