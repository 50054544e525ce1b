/*
 * Holds one tag's id, creation time, deleted flag and name, and only id starts as null.
 */
package com.alvarel.medicalbeauty.module_2_0_0.bean

class ResponseNoteTagsBean {

    var id : Int ?= null
    var createTime: Long? = 0
    var deleted: Int? = 0
    var name: String? = ""
}
