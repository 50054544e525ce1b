/*
 * Mutable holder of nullable text fields and an integer id, each starting null.
 */
package com.alvarel.medicalbeauty.module_2_0_0.bean

class ResponseHomeTopMenuBean {
    // 标题
    var mainTitle: String? = null

    var subtitle: String? = null

    var h5Url: String? = null
    var image: String? = null
    var id: Int? = null
}
