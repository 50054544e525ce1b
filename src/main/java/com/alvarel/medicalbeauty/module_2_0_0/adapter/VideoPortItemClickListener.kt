/*
 * Launches a note detail screen from a tapped recommended item, using the stored itemView's
 * context to start the activity.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Intent
import android.view.View
import com.alvarel.medicalbeauty.bean.NoteInfo
import com.alvarel.medicalbeauty.module.note.VideoNoteDetailActivity
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBNoteDetailActivity

class VideoPortItemClickListener(private val itemView: View,
                            private val adapter: MBNoteDetailRecommendAdapter,
                            private val itemBean: NoteInfo) : View.OnClickListener {
    /**
     * urlType -- 1图集	2视频
     */
    override fun onClick(v: View?) {
        // urlType decides the screen: 1 goes to MBNoteDetailActivity with id, width and height, 2
        // goes to VideoNoteDetailActivity with the id alone, and any other value is ignored.
        when (itemBean.urlType) {
            1 -> {
                // The started activity receives these values under the keys "data", "width" and
                // "height", so renaming a key here changes which extra it gets.
                itemView.context.startActivity(Intent(itemView.context, MBNoteDetailActivity::class.java)
                        .putExtra("data", itemBean.id.toString())
                        .putExtra("width", itemBean.coverPicWidth)
                        .putExtra("height", itemBean.coverPicHeight))
            }
            2 -> {
                itemView.context.startActivity(Intent(itemView.context, VideoNoteDetailActivity::class.java)
                        .putExtra("data", itemBean.id.toString()))
            }
        }
    }
}
