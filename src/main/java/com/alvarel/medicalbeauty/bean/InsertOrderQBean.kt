/*
 * Carries the data for inserting an order: the user and phone, an optional coupon and unique code,
 * and a list of products with spec, count, department and prices.
 */
package com.alvarel.medicalbeauty.bean

class InsertOrderQBean {

    var userId: Int = 0

    var userPhone: String? = null

    var product: List<ProductBean>? = null

    var couponId: Int? = null

    var uniqueCode: String? = null

    /**
     * Prices here are strings, so any arithmetic on them needs parsing first.
     */
    class ProductBean {
        var productId: Int = 0
        var type: Int = 0
        var name: String? = null
        var owner: String? = null
        var price: String? = null
        var preCode: String? = null
        var count: Int = 0
        var departmentId: String? = null
        var departmentname: String? = null
        var speciId: Int = 0
        var balancePrice: String? = null
        var payPrice: String? = null
        var activityId: String? = null
    }
}
