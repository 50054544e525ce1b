/*
 * Carries a payment-order response: status fields, merchant and order numbers, amount, pay status
 * and signature.
 */
package com.alvarel.medicalbeauty.bean

class OrderPayBean {

    var appCode: String? = null
    var appMsg: String? = null
    var isSuccess: Boolean = false
    var channelNo: String? = null
    var mchNo: String? = null
    var mchOrderNo: String? = null
    /**
     * OrderPayBean2 has the same fields but types payInfo as a nested object.
     */
    var payInfo: String? = null
    var payMoney: Double = 0.toDouble()
    var payStatus: Int = 0
    var productNo: String? = null
    var sign: String? = null
    var version: String? = null

}
