/*
 * Holds a doctor's profile as one mutable data class, with product entries nested as a list of
 * ProductInfoVo. Every property has a default, so a bare constructor call yields a complete
 * instance.
 */
package com.alvarel.medicalbeauty.module_2_0_0.bean

/**
 * Defaults differ by kind: strings are empty, integers are 0, starState is false and the list is
 * empty, while lat, lng, rating and star start null. Every constructor property counts in equals
 * and hashCode, so changing any var changes the hash.
 */
data class DoctorClientVo(
    var address: String? = "",
    var authentication: Int? = 0,
    var cityId: String? = "",
    var code: String? = "",
    var codeImageUrl: String? = "",
    var concern: Int? = 0,
    var consulteFee: Int? = 0,
    var correlation: Int? = 0,
    var couponCount: Int? = 0,
    var description: String? = "",
    var doctorAuthentication: Int? = 0,
    var doctorNoteCount: Int? = 0,
    var famous: Int? = 0,
    var goodSkill: String? = "",
    var goodSkillName: String? = "",
    var hospitalAuthentication: Int? = 0,
    var hospitalId: Int? = 0,
    var hospitalName: String? = "",
    var imageUrl: String? = "",
    var jobTitle: String? = "",
    var jobTitleName: String? = "",
    var lat: Float? = null,
    var lng: Float? = null,
    var logo: String? = "",
    var name: String? = "",
    var orderNumber: Int? = 0,
    var phone: String? = "",
    var productInfoVos: List<ProductInfoVo>? = emptyList(),
    var rating: Float? = null,
    var star: Float? = null,
    var starState: Boolean? = false,
    var userId: Int? = 0,
    var userNoteCount: Int? = 0,
    var workDate: String? = ""
)
