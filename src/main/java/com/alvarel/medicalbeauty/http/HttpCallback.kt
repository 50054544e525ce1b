/*
 * Receives each request's URL with its result, or an error code and message.
 */
package com.alvarel.medicalbeauty.http

interface HttpCallback {

    fun onResponse(url: String, any: Any)

    fun onFailure(url: String, errorCode: String, errorMsg: String)

}
