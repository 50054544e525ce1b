package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.view.View
import com.alvarel.medicalbeauty.bean.NoteInfo
import com.alvarel.medicalbeauty.http.HttpUtils
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper

class CollectClickListener(val adapter: MBNoteDetailRecommendAdapter,
                           val itemBean: NoteInfo,
                           val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!MBIntentHelper.isLogin(adapter.mContext)) {
            return
        }
        // When not logged in, no request is sent.
        HttpUtils.httpGet("ym-note/note/collect",
                mapOf("noteId" to itemBean.id.toString(),
                        "type" to if (itemBean.collected?:false ) "2" else "1"),
                CollectCallback(this))
    }
}
