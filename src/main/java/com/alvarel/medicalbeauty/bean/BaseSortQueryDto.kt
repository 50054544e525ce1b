/*
 * Open base for sort query options; each one starts unselected.
 */
package com.alvarel.medicalbeauty.bean

/**
 * 排序条件
 * */
open class BaseSortQueryDto {
    var isSelected: Boolean = false
}
