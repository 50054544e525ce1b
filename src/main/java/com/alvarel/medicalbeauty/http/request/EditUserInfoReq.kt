/*
 * Profile fields for editing user info. Only areaCode may be null.
 */
package com.alvarel.medicalbeauty.http.request

class EditUserInfoReq {
    var birth: String = ""
    var headPic: String = ""
    var nickname: String = ""
    var sex: Int = 0
    var sign: String = ""
    var areaCode: String?=null
}
