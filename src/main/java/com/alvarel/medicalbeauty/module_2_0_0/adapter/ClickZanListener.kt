/*
 * Sends a like or unlike request for one note on click, if MBIntentHelper.isLogin passes, with
 * ClickZanCallback handling the reply.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.view.View
import com.alvarel.medicalbeauty.bean.NoteInfo
import com.alvarel.medicalbeauty.http.HttpUtils
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper

internal class ClickZanListener(val adapter: MBNoteDetailRecommendAdapter, val itemBean: NoteInfo, val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!MBIntentHelper.isLogin(adapter.mContext)) return
        // The type is 2 only when liked is exactly true; false or null sends 1.
        HttpUtils.httpGet("ym-note/note/like/${itemBean.id}",
                if (itemBean.liked == true) mapOf("type" to "2")
                else mapOf("type" to "1"),
                ClickZanCallback(this))
    }
}
