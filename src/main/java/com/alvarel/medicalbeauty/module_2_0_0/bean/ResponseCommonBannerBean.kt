/*
 * Holds one banner's id, image, link and type fields, all nullable; implementing Serializable
 * allows Java serialization of the object.
 */
package com.alvarel.medicalbeauty.module_2_0_0.bean

import java.io.Serializable

class ResponseCommonBannerBean : Serializable {
    var id: Int? = null
    var imgUrl: String? = null
    var linkType: Int? = null
    var linkValue: String? = null
    var name: String? = null
    var type: Int? = null
    var urlType: Int? = null
    var bannerType: Int? = null
}
