/*
 * Click handler for a note's collect button. After the login check it sends a GET with the note id
 * and type "2" if the note is already collected, "1" otherwise. CollectCallback handles the reply.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.view.View
import com.alvarel.medicalbeauty.http.HttpUtils
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseNoteListBean
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper

internal class CollectClickListener : View.OnClickListener {
    internal val adapter: MBInteractiveNoteAdapter
    internal val itemBean: ResponseNoteListBean
    /**
     * Row position fixed at construction; CollectCallback removes or refreshes this row.
     */
    internal val position: Int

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
            "ym-note/note/collect"
            , mapOf("noteId" to itemBean.id.toString(), "type" to if (itemBean.collected!!) "2" else "1")
            , CollectCallback(this)
        )
    }
}
