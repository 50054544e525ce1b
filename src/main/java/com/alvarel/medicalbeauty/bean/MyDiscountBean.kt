package com.alvarel.medicalbeauty.bean

import java.io.Serializable

/**
 * One of the user's coupons.
 */
class MyDiscountBean : Serializable {
    var faceValue: Int = 0//面额
    var orderAmountMin: Int = 0//满多少可用
    var validityStart: String? = null//有效期开始，毫秒
    var validityEnd: String? = null//有效期结束，毫秒
    /**
     * "0" means usable on every product; anything else limits it to [categorys].
     */
    var useRange: String? = null
    var useStatus: Int = 0//0 未使用 1 已使用 2 已过期
    var categorys: List<CategorysBean>? = null

    class CategorysBean : Serializable {
        var cateName: String? = null
    }
}
