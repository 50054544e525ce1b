/*
 * Wraps a nullable, mutable list of hospital results that stays null until assigned.
 */
package com.alvarel.medicalbeauty.bean

data class ResponseTraceHospitalBean(
     var hospitalVoList:MutableList<ResponseResultHospitalBean>? = null
)
