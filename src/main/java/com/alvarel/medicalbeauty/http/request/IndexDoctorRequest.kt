/*
 * Filters for listing doctors. Each one is an optional string.
 */
package com.alvarel.medicalbeauty.http.request

class IndexDoctorRequest {
    var category: String? = null
    var cityName: String? = null
    var enterDate: String? = null
    var famous: String? = null
    var goodSkill: String? = null
    var hospitalId: String? = null
    var intelligence: String? = null
    var jobTitle: String? = null
    var manageType: String? = null
    var searchName: String? = null
    /**
     * Paging starts at page 1 with 20 items per page, and both values are held as strings.
     */
    var pageNo: String? = "1"
    var pageSize: String? = "20"
}
