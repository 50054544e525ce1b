/*
 * Mutable, Java-serializable holder for an order response: an outer status envelope wraps an
 * optional ResultBean, which carries an optional list of ProductListBean lines. Every field is a
 * settable var with a null, zero or false default, so values that are never set keep those
 * defaults.
 */
package com.alvarel.medicalbeauty.bean

import java.io.Serializable

/**
 * Each nested class also implements Serializable because Java serialization walks the whole object
 * graph, and a nested type without it would throw NotSerializableException when the outer object
 * is written.
 */
class OrderAffirmBean : Serializable {

    var result: ResultBean? = null
    var success: Boolean = false
    var appCode: String? = null
    var appMsg: String? = null

    class ResultBean : Serializable {

        /**
         * Money amounts here are strings, not numbers, so any arithmetic on them needs parsing
         * first.
         */
        var balancePrice: String? = null
        var userNickname: String? = null
        var orderCode: String? = null
        var userPhone: String? = null
        var userId: Int = 0
        var parentId: Int = 0
        var orderPrice: String? = null
        var orderState: Int = 0
        var id: Int = 0
        var payPrice: String? = null
        var costScore: Int = 0
        /**
         * This list is null until it is set, and serializing it also needs the concrete list class
         * to be serializable.
         */
        var productList: MutableList<ProductListBean>? = null
        var verificationCode: String? = null
        var payMode: Int = 0
        var payType: Int = 0

        class ProductListBean : Serializable {

            var productDiscount: String? = null
            var image: String? = null
            var productBalance: String? = null
            var productPay: String? = null
            var shortName: String? = null
            var id: Int = 0
            var orderId: Int = 0
            var productCount: Int = 0
            var productOwner: Int = 0
            var productId: Int = 0
            var productPrice: String? = null
            var productType: Int = 0
            var productOwnerDepartname: String? = null
            var speciIdName: String? = null
            var productOwnerDepartment: Int = 0
            var productName: String? = null
            var orderState: Int = 0
            var productScore: Int = 0
        }
    }
}
