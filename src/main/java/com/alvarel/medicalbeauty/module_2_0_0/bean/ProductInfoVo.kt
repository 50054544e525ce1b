/*
 * Holds one product's data: its prices, remaining stock, doctor and hospital links, images and
 * status, as a plain Kotlin data class with no logic of its own. Every property is a mutable,
 * nullable var with a default, so the class can be built with no arguments and filled in field by
 * field. Being a data class, it gets equals, hashCode, toString and copy over all constructor
 * properties.
 */
package com.alvarel.medicalbeauty.module_2_0_0.bean

/**
 * The price fields and currQuantity default to null, while text fields default to empty and
 * numbers to 0, so an unset price can be told apart from a real zero. Every property still accepts
 * null, so readers must handle null even where a default exists.
 */
data class ProductInfoVo(/**
                          * 活动价
                          */
                         var activityPrice: Float? = null,
                         var categotyId: String? = "",
                         /**
                          * 剩余库存
                          */
                         var currQuantity: Float? = null,
                         var deleted: Boolean? = false,
                         /**
                          * 产品描述
                          */
                         var description: String? = "",
                         /**
                          * 医生id
                          */
                         var doctorId: String? = "",
                         var doctorName: String? = "",
                         var effectiveTime: String? = "",
                         var enable: Boolean? = false,
                         /**
                          * 医院id
                          */
                         var hospitalId: String? = "",
                         var hospitalName: String? = "",
                         /**
                          * 产品id
                          */
                         var id: Int? = 0,
                         /**
                          * 标题图片
                          */
                         var image: String? = "",
                         var images: List<String>? = emptyList(),
                         /**
                          * 市场价
                          */
                         var marketPrice: Float? = null,
                         var operateTime: String? = "",
                         /**
                          * 产品名称
                          */
                         var productName: String? = "",
                         var promiseType: String? = "",
                         var speciId: Int? = 0,
                         var speciName: String? = "",
                         /**
                          * 产品状态
                          */
                         var status: Int? = 0,
                         var type: Int? = 0,
                         var utilityTime: String? = "",
                         var yanyiPrice: Float? = null
                         )
