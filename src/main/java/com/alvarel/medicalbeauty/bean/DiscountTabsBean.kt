/*
 * Plain mutable holder for a coupon banner URL and an optional list of category records, with
 * fields starting at null or zero.
 */
package com.alvarel.medicalbeauty.bean

class DiscountTabsBean {
    var couponBannerURL: String? = null
    var productCategoryList: List<ProductCategoryListBean>? = null

    class ProductCategoryListBean {
        var cateName: String? = null
        var id = 0
        var image: String? = null
        var innerName: String? = null
        var isLeaf = 0
        var level = 0
        var parentId = 0
        var sort = 0
        var status = 0
        /**
         * The element type is unspecified, so each entry must be cast before use.
         */
        var child: List<*>? = null
    }
}
