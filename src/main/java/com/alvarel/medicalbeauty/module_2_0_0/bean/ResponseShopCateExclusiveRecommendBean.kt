package com.alvarel.medicalbeauty.module_2_0_0.bean

/**
 * 品类独家推荐实体类
 */
data class ResponseShopCateExclusiveRecommendBean(
        var currQuantity: Int? = 0,
        var hospitalName: String? = "",
        var id: Int? = 0,
        var image: String? = "",
        var marketPrice: Float? = null,
        var productName: String? = "",
        var yanyiPrice: Float? = null
)
