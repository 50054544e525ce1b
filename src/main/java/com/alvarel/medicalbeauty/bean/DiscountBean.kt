package com.alvarel.medicalbeauty.bean

import java.io.Serializable

class DiscountBean : Serializable {
    /**
     * appendNum : null
     * categorys : [{"cateName":"string","child":[],"id":0,"image":"string","innerName":"string","leaf":0,"level":0,"parentId":0,"sort":0,"status":0}]
     * couponId : 0
     * createEndTime : null
     * createNum : 0
     * createStartTime : null
     * createTime : null
     * createUser : string
     * displayName : string
     * faceValue : 0
     * grantCondition : 0
     * grantEndTime : null
     * grantStartTime : null
     * grantTime : null
     * id : 0
     * limitNum : 0
     * name : string
     * orderAmountMin : 0
     * otherInfo : string
     * status : 0
     * surplusNum : null
     * type : 0
     * updateTime : null
     * useRange : string
     * useRangeName : string
     * userId : -2
     * validityEnd : 2018-05-08 15:00:00
     * validityStart : 2018-04-24 10:00:00
     * validityType : 0
     * ymCouponRecordVo : null
     */

    var appendNum: Any? = null
    /**
     * These Any? fields are null in the sample, so no concrete type is fixed and reading them
     * needs a type check or cast.
     */
    var createEndTime: Any? = null
    var createStartTime: Any? = null
    var createTime: Any? = null
    var grantEndTime: Any? = null
    var grantStartTime: Any? = null
    var grantTime: Any? = null
    var surplusNum: Any? = null
    var updateTime: Any? = null
    var ymCouponRecordVo: Any? = null
    var couponId: Int = 0
    var createNum: Int = 0
    var createUser: String? = null
    var displayName: String? = null
    var faceValue: Int = 0
    var grantCondition: Int = 0
    var id: Int = 0
    var limitNum: Int = 0
    var name: String? = null
    var orderAmountMin: Int = 0
    var otherInfo: String? = null
    var status: Int = 0
    var type: Int = 0
    var useRange: String? = null
    var useRangeName: String? = null
    /**
     * This is a String although the sample userId is the number -2.
     */
    var userId: String? = null
    /**
     * Kept as text in the sample's date-time form, and nothing here parses or checks it.
     */
    var validityEnd: String? = null
    var validityStart: String? = null
    var validityType: Int = 0
    var categorys: List<CategorysBean>? = null

    class CategorysBean : Serializable {
        /**
         * cateName : string
         * child : []
         * id : 0
         * image : string
         * innerName : string
         * leaf : 0
         * level : 0
         * parentId : 0
         * sort : 0
         * status : 0
         */

        var cateName: String? = null
        var id: Int = 0
        var image: String? = null
        var innerName: String? = null
        /**
         * This is an Int, not a Boolean, despite the is prefix, and the sample key is leaf with
         * value 0.
         */
        var isLeaf: Int = 0
        var level: Int = 0
        var parentId: Int = 0
        var sort: Int = 0
        var status: Int = 0
        /**
         * The element type is unchecked, so each entry needs a cast before use.
         */
        var child: List<*>? = null
    }
}
