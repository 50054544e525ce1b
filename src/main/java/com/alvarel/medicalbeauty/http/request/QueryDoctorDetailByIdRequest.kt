/*
 * Holds the user id used to query a doctor's details.
 */
package com.alvarel.medicalbeauty.http.request

class QueryDoctorDetailByIdRequest(var userId:String? = null)
