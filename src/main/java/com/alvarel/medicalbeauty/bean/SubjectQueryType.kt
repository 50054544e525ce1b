/*
 * Narrows the base query type to SubjectTopQueryDto entries and sets type code 1 on construction.
 */
package com.alvarel.medicalbeauty.bean

class SubjectQueryType : BaseQueryType<SubjectTopQueryDto>() {
    init {
        this.type = 1
    }
}
