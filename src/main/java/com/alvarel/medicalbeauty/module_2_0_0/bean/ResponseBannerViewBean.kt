/*
 * Holds one banner-view response: a coupon image plus three optional lists of tab, banner and
 * topic entries, each entry carrying a name, an id and link fields. Every property is a nullable
 * var that starts null, so callers must null-check each field and list.
 */
package com.alvarel.medicalbeauty.module_2_0_0.bean

class ResponseBannerViewBean {
    var couponImg: String? = null
    var tabVoList: List<TabVo>? = null
    var bannerVoList: List<BannerVo>? = null
    var topicVoList: List<TopicVo>? = null

    class TabVo {
        var name: String? = null
        var linkType: Int? = null
        var urlType: Int? = null
        var linkValue: String? = null
        var id: Int? = null
    }

    /**
     * BannerVo has TopicVo's fields plus bannerType and type.
     */
    class BannerVo {
        var bannerType: Int? = null
        var name: String? = null
        var linkType: Int? = null
        var urlType: Int? = null
        var linkValue: String? = null
        var imgUrl: String? = null
        var type: Int? = null
        var id: Int? = null
    }

    class TopicVo {
        var name: String? = null
        var linkType: Int? = null
        var urlType: Int? = null
        var linkValue: String? = null
        var imgUrl: String? = null
        var id: Int? = null
    }
}
