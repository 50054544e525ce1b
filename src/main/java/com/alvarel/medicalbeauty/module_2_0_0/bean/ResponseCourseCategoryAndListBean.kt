/*
 * A data class that pairs a mutable period list with a parameter list; both default to null.
 */
package com.alvarel.medicalbeauty.module_2_0_0.bean

data class ResponseCourseCategoryAndListBean(
        var periodsVos: MutableList<PeriodsVo>? = null,
        var ymPubParamVoLists: List<YmPubParamVoLists>? = null)
