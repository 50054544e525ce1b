/*
 * Doctor list that posts a request for hot recommended doctors, page 1 with up to 100 entries,
 * when refreshView finds the error view in the layout.
 */
package com.alvarel.medicalbeauty.ui.fragment

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.ui.view.ErrorView

class IndexDoctorFragment:QueryDoctorFragment() {
    override fun refreshView() {
        requireView().findViewById<ErrorView>(R.id.error_view)?:return
        getQueryData()
    }

    private fun getQueryData(){
        onPost("ym-user/doctorRecommend/getHotDoctorList", mapOf("pageNo" to "1","pageSize" to "100"))
    }
}
