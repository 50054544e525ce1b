/*
 * Fields for creating a note: text, images, location, tags, related ids and the cover image size.
 */
package com.alvarel.medicalbeauty.http.request

import java.math.BigInteger

class CreateNoteReq {
    /**
     * correlation_object_id and correlationObjectId are separate properties, so setting one leaves
     * the other unchanged.
     */
    var correlation_object_id: BigInteger? = null
    var correlationDoctorId: String? = null
    var correlationObjectId: String? = null
    var asDrafts: Int? = 0
    var address: String = ""
    var attentionIds: String = ""
    var content: String = ""
    var id: BigInteger? = null
    var images: String = ""
    var lat: Double = 0.toDouble()
    var lng: Double = 0.toDouble()
    var title: String = ""
    var type: Int = 1
    var urlType: Int? = 1
    var hospitalId: BigInteger? = null
    var tags:String? = null
    var coverPicWidth:Float = 0f
    var coverPicHeight:Float = 0f
}
