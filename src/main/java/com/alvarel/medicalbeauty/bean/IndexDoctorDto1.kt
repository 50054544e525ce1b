/*
 * Wraps a nullable, mutable DoctorVo list; the no-argument form leaves it null.
 */
package com.alvarel.medicalbeauty.bean

data class IndexDoctorDto1(var doctorVoList: MutableList<DoctorVo>?=null)
