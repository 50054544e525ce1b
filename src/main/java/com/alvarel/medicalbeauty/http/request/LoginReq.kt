/*
 * Login fields: phone, password or verification code, and device identifiers.
 */
package com.alvarel.medicalbeauty.http.request

class LoginReq {
    var deviceCode: String = ""
    var loginType: Int = 1
    var password: String = ""
    var phone: String = ""
    var source:Int = 1
    var verifyCode: String = ""
    var deviceToken : String = ""
}
