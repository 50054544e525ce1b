/*
 * Holds mall home-page data as mutable properties that all start at null, so any field or list
 * left unset stays null and every reader must null-check it before use. The three banner lists and
 * the two product lists each use their own nested class. The banner classes share identical
 * fields, as do the product classes, yet as distinct types none can be passed where another is
 * expected.
 */
package com.alvarel.medicalbeauty.module_2_0_0.bean

class ResponseMallDataBean{
    /**
     * A null list is distinct from an empty one, so callers should handle both cases.
     */
    var bannerList: List<Banner>? = null
    var bannerListA: List<BannerA>? = null
    var bannerListB: List<BannerB>? = null
    var couponImg: String? = null
    var exclusiveListProduct: List<ExclusiveProduct>? = null
    var vipListProduct: List<VipProduct>? = null

    /**
     * Codes such as bannerType, linkType, type and urlType are plain nullable Ints with no range
     * enforced here.
     */
    class Banner {
        var bannerType: Int? = null
        var id: Int? = null
        var imgUrl: String? = null
        var linkType: Int? = null
        var linkValue: String? = null
        var name: String? = null
        var type: Int? = null
        var urlType: Int? = null
    }

    /**
     * Has the same fields as Banner but is a separate type, so a change to one class is not
     * carried over to the others.
     */
    class BannerA {
        var bannerType: Int? = null
        var id: Int? = null
        var imgUrl: String? = null
        var linkType: Int? = null
        var linkValue: String? = null
        var name: String? = null
        var type: Int? = null
        var urlType: Int? = null
    }

    class BannerB {
        var bannerType: Int? = null
        var id: Int? = null
        var imgUrl: String? = null
        var linkType: Int? = null
        var linkValue: String? = null
        var name: String? = null
        var type: Int? = null
        var urlType: Int? = null
    }

    /**
     * Prices and frontMoney values are nullable Floats, so any sum or comparison needs a default
     * for null.
     */
    class ExclusiveProduct {
        var activityPrice: Float? = null
        var categotyId: String? = null
        var currQuantity: Int? = null
        var deleted: Boolean? = null
        var description: String? = null
        var doctorId: String? = null
        var doctorName: String? = null
        var effectiveTime: String? = null
        var enable: Boolean? = null
        var frontMoney: Float? = null
        var frontMoneyRate: Float? = null
        var hospitalId: String? = null
        var hospitalName: String? = null
        var id: Int? = null
        var image: String? = null
        /**
         * Holds several image strings alongside the single image field, and neither is derived
         * from the other here.
         */
        var images: List<String>? = null
        var marketPrice: Float? = null
        var operateTime: String? = null
        var productName: String? = null
        var promiseType: String? = null
        var speciId: Int? = null
        var speciName: String? = null
        var status: Int? = null
        var type: Int? = null
        var utilityTime: String? = null
        var yanyiPrice: Float? = null
    }

    /**
     * Mirrors ExclusiveProduct field for field, including the categotyId spelling, but is a
     * distinct type.
     */
    class VipProduct {
        var activityPrice: Float? = null
        var categotyId: String? = null
        var currQuantity: Int? = null
        var deleted: Boolean? = null
        var description: String? = null
        var doctorId: String? = null
        var doctorName: String? = null
        var effectiveTime: String? = null
        var enable: Boolean? = null
        var frontMoney: Float? = null
        var frontMoneyRate: Float? = null
        var hospitalId: String? = null
        var hospitalName: String? = null
        var id: Int? = null
        var image: String? = null
        var images: List<String>? = null
        var marketPrice: Float? = null
        var operateTime: String? = null
        var productName: String? = null
        var promiseType: String? = null
        var speciId: Int? = null
        var speciName: String? = null
        var status: Int? = null
        var type: Int? = null
        var utilityTime: String? = null
        var yanyiPrice: Float? = null
    }
}
