/*
 * Holds an order-list response: a status code, message and success flag, plus a list of ResultBean
 * rows, each describing one ordered product with its prices, state codes, payment details, user,
 * doctor and hospital fields. The outer class and ResultBean are both Serializable, so a whole
 * response can be written with Java object serialization.
 */
package com.alvarel.medicalbeauty.bean

import java.io.Serializable

class OrderMangeBean : Serializable {

    /**
     * These fields have no setters, so Kotlin callers can only read them through the getters
     * below. They can be filled only by something that writes fields directly.
     */
    private var appCode: String? = null
    private var appMsg: String? = null
    private var success: Boolean = false
    /**
     * Every element must stay Serializable, and so must the list object itself, or serializing the
     * outer bean fails.
     */
    private var result: List<ResultBean>? = null

    fun getAppCode(): String? = appCode
    fun getAppMsg(): String? = appMsg
    fun isSuccess(): Boolean = success
    fun getResult(): List<ResultBean>? = result

    /**
     * Price and amount fields are kept as text, while counts, states and ids are Ints that read 0
     * when never set.
     */
    class ResultBean : Serializable {

        var productPrice: String? = null
        var productDiscount: Int = 0
        var productCount: Int = 0
        var productBalance: String? = null
        var payTime: String? = null
        var productCreateTime: String? = null
        var productUpdateTime: String? = null
        var productExt: String? = null
        var orderCode: String? = null
        var createTime: String? = null
        var productName: String? = null
        var costScore: Int = 0
        var couponPrice: String? = null
        var headPic: String? = null
        var hospitalImage: String? = null
        var id: Int = 0
        var image: String? = null
        var nickName: String? = null
        var orderPorductId: String? = null
        var orderPrice: String? = null
        var orderState: Int = 0
        var payMode: Int = 0
        var payPrice: String? = null
        var payType: Int = 0
        var productId: Int = 0
        var doctorHeadPic: String? = null
        var productOrderState: Int = 0
        var productOwner: String? = null
        var productOwnerDepartment: String? = null
        var productOwnerDepartname: String? = null
        var productPay: String? = null
        var productType: Int = 0
        var userId: Int = 0
        var userName: String? = null
        var userNickname: String? = null
        var userPhone: String? = null
        /**
         * Defaults to false, so a row that was never given this value reads as false.
         */
        var isWriteNote: Boolean = false
        var remark: String? = null
        var validTime: String? = null
        var speciName: String? = null
        var shortName: String? = null
        var hopitalAuthentication: Int = 0
        var doctorAuthentication: Int = 0
    }
}
