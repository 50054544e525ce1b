/*
 * Tag record; the body-declared isChecked is excluded from equals, hashCode and copy.
 */
package com.alvarel.medicalbeauty.bean

data class NoteTag(
    var createTime: String? = null,
    var deleted: Int? = null,
    var id: Int? = null,
    var name: String? = null
) {
    var isChecked: Boolean? = false
}
