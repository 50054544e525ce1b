/*
 * Plain response envelope: app code, message, success flag and an untyped result.
 */
package com.alvarel.medicalbeauty.http.response

data class BaseResp(
  var appCode: String = "",
  var appMsg: String = "",
  var success: Boolean = false,
  var result: Any? = null)
