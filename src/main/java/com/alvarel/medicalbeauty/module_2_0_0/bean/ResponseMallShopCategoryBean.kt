/*
 * Holds one shop category's name, id and image, each nullable and null until set.
 */
package com.alvarel.medicalbeauty.module_2_0_0.bean

class ResponseMallShopCategoryBean {
    var cateName: String? = null
    var id: Int? = null
    var image: String? = null
}
