/*
 * Record list that requests recommended notes on channel 02, 100 per page, for the inherited
 * pageNo. refreshView skips the request when the layout has no error view.
 */
package com.alvarel.medicalbeauty.ui.fragment

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.ui.view.ErrorView

class IndexRecordFragment:QueryRecordFragment() {
    override fun refreshView() {
        requireView().findViewById<ErrorView>(R.id.error_view)?:return
        getQueryData()
    }

    override fun getQueryData(){
        onGet("ym-note/note/recommendList", mapOf("pageNo" to pageNo.toString(),"pageSize" to "100","channel" to "02"))
    }
}
