/*
 * Holds a code, deadline text and an optional array of image URLs.
 */
package com.alvarel.medicalbeauty.bean

class DoctorCertificateClientVo {
    var code: String? = null
    var deadline: String? = null
    var imageUrl: Array<String>? = null
}
