/*
 * Holds the server wrapper fields: app code, message, two flags and untyped page data.
 */
package com.alvarel.medicalbeauty.base

/**
 * 服务端统一包装对象
 */
class RequestBooBean {
    var appCode: String? = null
    var appMsg: String? = null
    var isSuccess: Boolean = false
    var isResult: Boolean = false
    var pages: Any? = null
    var page: Any? = null
}
