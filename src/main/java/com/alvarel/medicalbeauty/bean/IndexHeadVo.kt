/*
 * Holds the data for a screen's head area: banner, topic and tab lists plus a coupon image. Banner
 * and topic entries extend the xbanner library's SimpleBannerInfo and supply their image through
 * getXBannerUrl.
 */
package com.alvarel.medicalbeauty.bean

import com.stx.xhb.xbanner.entity.SimpleBannerInfo

class IndexHeadVo {
    var bannerVoList: Array<BannerVo>? = null
    var topicVoList: Array<TopicVo>? = null
    var tabVoList: Array<TabVo>? = null
    var couponImg: String? = null

    open class BannerVo : SimpleBannerInfo() {
        var id: Long? = 0L
        var name: String? = null
        var linkValue: String? = null
        var linkType: Int = 0
        var imgUrl: String? = null
        var urlType: Int? = 0

        /**
         * imgUrl must be set before this is called, because the non-null assertion throws when it
         * is null.
         */
        override fun getXBannerUrl(): Any = imgUrl!!
    }

    class TopicVo : BannerVo()
    class TabVo {
        var id: Long? = 0L
        var name: String? = null
        var linkValue: String? = null
        var linkType: Int = 0
        var urlType: Int? = 0
    }
}
