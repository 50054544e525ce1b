/*
 * Click handler for a note's like button. For a logged-in user it sends a GET with the note id in
 * the path, and type "2" if the note is already liked or "1" otherwise. ZanCallback handles the
 * reply, and no loading indicator is shown.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.view.View
import com.alvarel.medicalbeauty.http.HttpUtils
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseNoteListBean
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper

internal class ZanClickListener : View.OnClickListener {
    val adapter: MBInteractiveNoteAdapter
    val itemBean: ResponseNoteListBean
    val position: Int

    constructor(adapter: MBInteractiveNoteAdapter, itemBean: ResponseNoteListBean, position: Int) {
        this.adapter = adapter
        this.itemBean = itemBean
        this.position = position
    }

    override fun onClick(v: View) {
        if (!MBIntentHelper.isLogin(adapter.mContext)) {
            return
        }
        HttpUtils.httpGet(
            "ym-note/note/like/" + itemBean.id
            , mapOf("type" to if (itemBean.liked!!) "2" else "1")
            , ZanCallback(this)
        )
    }
}
