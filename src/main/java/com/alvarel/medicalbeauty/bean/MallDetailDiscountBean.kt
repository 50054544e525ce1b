/*
 * Describes one coupon with its face value, minimum order amount, validity window, use range, and
 * receive and use status, plus its category entries. It implements Java Serializable, so every
 * object reachable from its fields must be serializable too.
 */
package com.alvarel.medicalbeauty.bean

import java.io.Serializable

class MallDetailDiscountBean : Serializable {

    var id: Int = 0
    var faceValue: Int = 0
    var grantCondition: Int = 0
    var limitNum: Int = 0
    /**
     * Any? fields take whatever value is assigned to them. Serialization succeeds only if each
     * runtime value is serializable or null.
     */
    var appendNum: Any? = null
    var type: Int = 0
    var orderAmountMin: Int = 0
    var grantTime: Any? = null
    var status: Int = 0
    var validityType: Int = 0
    var validityStart: String? = null
    var validityEnd: String? = null
    var createTime: Any? = null
    var name: String? = null
    var uniqueCode: String? = null
    var couponId: Any? = null
    var displayName: String? = null
    var grantStartTime: Any? = null
    var grantEndTime: Any? = null
    var createStartTime: Any? = null
    var createEndTime: Any? = null
    var createNum: Int = 0
    var surplusNum: Any? = null
    var orderId: Any? = null
    var useRange: String? = null
    var useRangeName: String? = null
    var receiveStatus: Int = 0
    var ymCouponRecordVo: Any? = null
    var userId: String? = null
    var useStatus: Int = 0
    var otherInfo: String? = null
    var createUser: String? = null
    var updateTime: Any? = null
    var categorys: List<CategorysBean>? = null

    /**
     * This class must stay Serializable, or writing a coupon whose categorys list is not empty
     * throws NotSerializableException.
     */
    class CategorysBean : Serializable {

        var child: List<*>? = null
        var id: Any? = null
        var cateName: String? = null
        var parentId: Any? = null
        var innerName: String? = null
        var image: String? = null
        var isLeaf: Any? = null
        var status: Any? = null
        var sort: Int = 0
        var level: Any? = null
    }
}
