/*
 * Holds a boutique-course response: an untyped ymPubParamVoLists value and a list of course
 * periods, each period mixing course, suit, price, visit-count and audit fields. Every field is
 * nullable and starts null.
 */
package com.alvarel.medicalbeauty.module_2_0_0.bean

class ResponseCourseBoutiqueBean {
    /**
     * Typed as Any?, so readers must check or cast its runtime type before use.
     */
    var ymPubParamVoLists: Any? = null
    var periodsVos: List<PeriodsVo>? = null

    class PeriodsVo {
        var visitCnt: Int? = null
        var visitCntName: String? = null
        var courseSort: Int? = null
        var id: Int? = null
        var createTime: String? = null
        var updateTime: String? = null
        var coursePeriods: Int? = null
        var totalCoursePeriods: Int? = null
        var createUser: Int? = null
        var updateUser: Int? = null
        var suitId: Int? = null
        var userId: Int? = null
        var deleted: Int? = null
        var suitTypeName: String? = null
        var suitType: Int? = null
        var suitTitle: String? = null
        var suitStatus: Int? = null
        var suitCoverUrl: String? = null
        /**
         * Prices are Float?, so decimal amounts carry float rounding and may be null.
         */
        var limitPrice: Float? = null
        var courseTitle: String? = null
        var courseCoverUrl: String? = null
        var coursePresentUrl: String? = null
        var courseUrl: String? = null
        var courseUrlType: Int? = null
        var coursePrice: Float? = null
        var coursePriceRate: Float? = null
        var audition: Boolean? = null
        var collected: Boolean? = null
    }
}
