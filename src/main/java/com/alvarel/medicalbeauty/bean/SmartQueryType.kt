/*
 * Narrows the base query type to SmartQueryDto items and sets type code 2 on construction.
 */
package com.alvarel.medicalbeauty.bean

class SmartQueryType : BaseQueryType<SmartQueryDto>() {
    init {
        this.type = 2
    }
}
