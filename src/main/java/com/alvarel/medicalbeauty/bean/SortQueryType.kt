/*
 * Query type over BaseSortDto with type code 3; unlike the subject and smart types, it also starts
 * with an empty values list.
 */
package com.alvarel.medicalbeauty.bean

class SortQueryType : BaseQueryType<BaseSortDto>() {
    init {
        this.type = 3
        this.values = arrayListOf()
    }
}
