/*
 * Generic sort DTO whose nullable value list holds BaseSortQueryDto subtypes and stays null until
 * set.
 */
package com.alvarel.medicalbeauty.bean

open class SortQueryDto<T : BaseSortQueryDto> : BaseSortDto() {

    var value:ArrayList<T>? = null

}
