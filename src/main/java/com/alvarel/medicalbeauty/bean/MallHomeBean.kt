package com.alvarel.medicalbeauty.bean

import java.io.Serializable

/**
 * Result of ym-product/product/c/list/indexSellingList; its reader maps the same object to this
 * class and to [ResultBean].
 */
class MallHomeBean {
    var couponCentre: String? = null//领券中心图片

    class ResultBean {
        var banners: List<BannersBean>? = null
        var vipListProduct: MutableList<VipListProductBean>? = null//新人专享

        class BannersBean : Serializable {
            var name: String? = null
            var imgUrl: String? = null
            /**
             * 1 opens linkValue as a web page, 2 and 14 a special topic, 3 a note.
             */
            var linkType: Int = 0
            var linkValue: String? = null
        }

        class VipListProductBean : Serializable {
            var id: Int = 0
            var productName: String? = null
            var hospitalName: String? = null
            var image: String? = null
            var yanyiPrice: Double = 0.0//颜义价
            var marketPrice: Double = 0.0//市场价
        }
    }
}
