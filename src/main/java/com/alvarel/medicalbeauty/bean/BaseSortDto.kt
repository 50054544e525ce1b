/*
 * Open base for sort conditions, holding only a name that starts null.
 */
package com.alvarel.medicalbeauty.bean

/**
 * 排序条件
 * */
open class BaseSortDto {
    var name: String? = null
}
