/*
 * Two-level selectable list in which a named top entry holds nested sub-entries, each with its own
 * flag.
 */
package com.alvarel.medicalbeauty.bean

import com.alibaba.fastjson.annotation.JSONField

class SubjectTopQueryDto {
    var isSelected = false
    var name:String? = null
    var values:ArrayList<SubjectQueryDto>? = null

    class SubjectQueryDto {
        /**
         * fastjson reads and writes this property under the JSON key "val".
         */
        @JSONField(name = "val")
        var name:String? = null
        var isSelected = false
    }
}
