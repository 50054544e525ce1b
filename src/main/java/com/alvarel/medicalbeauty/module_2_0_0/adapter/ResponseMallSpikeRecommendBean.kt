/*
 * Holds one record of nullable, mutable fields with no logic of its own; callers read and assign
 * its properties directly.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

/**
 * Every property defaults to null, so the class can be built with no arguments, and the generated
 * equals, hashCode and copy use all of them.
 */
data class ResponseMallSpikeRecommendBean(
    var activityPrice: Float? = null,
    var categotyId: String? = null,
    var currQuantity: Int? = null,
    var deleted: Boolean? = null,
    var description: String? = null,
    var doctorId: String? = null,
    var doctorName: String? = null,
    var effectiveTime: String? = null,
    var enable: Boolean? = null,
    var frontMoney: Float? = null,
    var frontMoneyRate: Float? = null,
    var hospitalId: String? = null,
    var hospitalName: String? = null,
    var id: Int? = null,
    var image: String? = null,
    var images: List<String?>? = null,
    var marketPrice: Float? = null,
    var operateTime: String? = null,
    var productName: String? = null,
    var promiseType: String? = null,
    var speciId: Int? = null,
    var speciName: String? = null,
    var status: Int? = null,
    var type: Int? = null,
    var utilityTime: String? = null,
    var yanyiPrice: Float? = null
)
