/*
 * Mutable, Java-serializable holder for an order-detail response, with an envelope of status
 * fields plus an optional ResultBean. ResultBean is flat: it puts order, product, user, doctor and
 * hospital fields side by side in one object instead of nesting them.
 */
package com.alvarel.medicalbeauty.bean

import java.io.Serializable

class OrderDetailBean : Serializable {

    var result: ResultBean? = null
    /**
     * Kotlin gives an is-prefixed Boolean property the getter isSuccess() and the setter
     * setSuccess(), which matters to reflection-based mappers that go by Java bean names.
     */
    var isSuccess: Boolean = false
    var appCode: String? = null
    var appMsg: String? = null

    class ResultBean : Serializable {

        var verificationCode: String? = null
        var jobTitle: String? = null
        var image: String? = null
        var yanyiService: String? = null
        var doctorPhone: String? = null
        var doctorHeadPic: String? = null
        var shortName: String? = null
        var doctorAuthentication: Int = 0
        var costScore: Int = 0
        var userName: String? = null
        var userId: Int = 0
        var userPhone: String? = null
        var productPrice: String? = null
        var payPrice: String? = null
        var hopitalAuthentication: Int = 0
        var productOwnerDepartname: String? = null
        var speciName: String? = null
        /**
         * OrderAffirmBean types productOwnerDepartment and productCount as Int, but this bean
         * keeps both as String, so copying values between the two needs conversion.
         */
        var productOwnerDepartment: String? = null
        var productOwner: String? = null
        var productName: String? = null
        var payType: Int = 0
        var payMode: Int = 0
        var hospitalImage: String? = null
        var productId: Int = 0
        /**
         * The same naming rule applies here, giving the accessors isWriteNote() and
         * setWriteNote().
         */
        var isWriteNote: Boolean = false
        var frontMoney: String? = null
        var validTime: String? = null
        var couponPrice: String? = null
        var nickName: String? = null
        var orderPrice: String? = null
        var orderState: Int = 0
        var doctorName: String? = null
        var id: Int = 0

        var orderCode: String? = null
        var productBalance: String? = null
        var productCount: String? = null
        var productDiscount: Int = 0
        var productPay: String? = null
        var productType: Int = 0
        var verificationCodeUrl: String? = null

        var createTime: String? = null
        var headPic: String? = null
        var productOrderState: Int = 0
        /**
         * Timestamp types differ: createTime is a String, while the product create and update
         * times are Long values that default to 0.
         */
        var productCreateTime: Long = 0
        var productUpdateTime: Long = 0
        var userNickname: String? = null
        var orderPorductId: Int = 0
    }
}
