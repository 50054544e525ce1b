/*
 * Opens VideoNoteDetailActivity for the bound note, with its id as a string extra under the key
 * "data".
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Intent
import android.view.View
import com.alvarel.medicalbeauty.module.note.VideoNoteDetailActivity
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseNoteListBean

internal class VideoPortClickListener : View.OnClickListener {
    private val view: View
    private val adapter: MBInteractiveNoteAdapter
    private val itemBean: ResponseNoteListBean

    constructor(view: View, adapter: MBInteractiveNoteAdapter, itemBean: ResponseNoteListBean) {
        this.view = view
        this.adapter = adapter
        this.itemBean = itemBean
    }

    override fun onClick(v: View) {
        // Launches from the context of the view passed to the constructor rather than the clicked
        // view v; concatenation converts the id to text.
        view.context.startActivity(
            Intent(view.context, VideoNoteDetailActivity::class.java).putExtra(
                "data",
                "" + itemBean.id
            )
        )
    }
}
