/*
 * Response envelope like BaseResp, plus an optional Page carrying the page number.
 */
package com.alvarel.medicalbeauty.http.response

/**
 * 对外返回的基类
 *
 * */
class BasePageResp {

    var appCode = ""

    var appMsg = ""

    var success = false

    var page: Page? = null

    var result: Any? = null
}
