/*
 * Holds one course category from the list response; its code becomes the fragment's suitType
 * filter.
 */
package com.alvarel.medicalbeauty.module_2_0_0.bean

data class YmPubParamVoLists(
    var code: String? = null,
    var createTime: Long? = null,
    var description: String? = null,
    var id: Int? = null,
    var name: String? = null,
    var sort: Int? = null,
    var type: Int? = null
)
