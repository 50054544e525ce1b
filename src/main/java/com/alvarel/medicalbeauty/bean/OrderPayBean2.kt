/*
 * Holds a payment-order response whose payInfo is a nested object of app id, nonce, package,
 * partner id, prepay id, signature and timestamp.
 */
package com.alvarel.medicalbeauty.bean

import com.google.gson.annotations.SerializedName

class OrderPayBean2 {

    var appCode: String? = null
    var appMsg: String? = null
    var isSuccess: Boolean = false
    var channelNo: String? = null
    var mchNo: String? = null
    var mchOrderNo: String? = null
    /**
     * Stays null until assigned, so callers must null-check it before reading its fields.
     */
    var payInfo: PayInfoBean? = null
    var payMoney: Double = 0.toDouble()
    var payStatus: Int = 0
    var productNo: String? = null
    var sign: String? = null
    var version: String? = null

    class PayInfoBean {

        var appid: String? = null
        var noncestr: String? = null
        /**
         * The JSON key "package" is a Kotlin keyword, so Gson maps that key onto the packageX
         * property instead.
         */
        @SerializedName("package")
        var packageX: String? = null
        var partnerid: String? = null
        var prepayid: String? = null
        var sign: String? = null
        var timestamp: String? = null
    }
}
