package com.alvarel.medicalbeauty.module_2_0_0.bean

/**
 * 标签
 */

data class ResponseHotTagsBean(

	var code: String? = "",

	var createTime: String? = "",

	var description: String? = "",

	var id: Int? = 0,

	var name: String? = "",

	var sort: Int? = 0,

	var type: Int? = 0,
)
