/*
 * Shows saved note drafts as cards with a creation time, a cover image sized from the screen width
 * and a stored ratio, the note text when present and a video marker. Tapping a card reopens the
 * draft in WriteNoteActivityNew, and the delete icon hands the position to onSupportListener. The
 * context must be an Activity, since binding casts it.
 */
package com.alvarel.medicalbeauty.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cyvemex.silolib.util.ComonUtil
import com.cyvemex.silolib.util.assist.DateUtil
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.NoteInfo
import com.alvarel.medicalbeauty.holder.HelperRecyclerViewHolder
import com.alvarel.medicalbeauty.module.note.WriteNoteActivityNew

class DraftAdapter(val context: Context, val data: ArrayList<NoteInfo>,
                   private val isCollect: Boolean = false) :
        HelperRecyclerViewAdapter<NoteInfo>(data, context, R.layout.item_draft) {

    var onSupportListener: OnSupportListener? = null

    interface OnSupportListener {
        fun onDelete(position: Int)
    }

    override fun helperBindData(holder: HelperRecyclerViewHolder, position: Int, item: NoteInfo) {
        // The note is read by position from the base class's list rather than from item, and a
        // null list throws.
        val note = mList?.get(position) ?: throw NullPointerException()
        val view = holder.getView<View>(R.id.item_note)
        val image = holder.getView<ImageView>(R.id.item_note_pic)
        val videoHolder = holder.getView<ImageView>(R.id.video_holder)
        val time = holder.getView<TextView>(R.id.draft_time)
        val title = holder.getView<TextView>(R.id.draft_title)
        val delete = holder.getView<ImageView>(R.id.draft_delete)
        val options = RequestOptions()
        // A missing createTime is formatted as 0.
        time.text = DateUtil.formatNoteTime(note.createTime ?: 0L)
        val windowManager = (context as Activity).windowManager
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        val width = outMetrics.widthPixels
        // This value is a multiplier: coverPicHeight when set, otherwise the inverse of
        // coverPicWidth, and 1 when both are null.
        val height = if (note.coverPicHeight != null) {
            note.coverPicHeight!!
        } else {
            1 / (note.coverPicWidth ?: 1.0f)
        }
        val layoutParams = image.layoutParams
        // Takes half of the width left after subtracting 50dp and multiplies it by the multiplier,
        // then truncates: 930px left gives 465, and a multiplier of 1.5 gives 697px.
        layoutParams.height = ((width - ComonUtil.dp2px(this.context, 50)) / 2 * height).toInt()
        if (!note.content.isNullOrBlank()) {
            title.text = note.content
            title.visibility = View.VISIBLE
        } else {
            title.text = ""
            title.visibility = View.GONE
        }
        // Only the first comma-separated entry of images is loaded as the cover.
        Glide.with(context as Activity)
                .load((note.images?.split(",")?.get(0)) ?: "")
                .apply(options)
                .into(image)

        view.setOnClickListener {
            //草稿的进行编辑
            context.startActivity(Intent(context, WriteNoteActivityNew::class.java)
                    .putExtra("draftDetail", note as Parcelable)
                    .putExtra("isDraft", true))
        }

        delete.setOnClickListener {
            // Uses the position captured at bind time, and does nothing when no listener is set.
            if (null != onSupportListener) onSupportListener!!.onDelete(position)
        }
        // urlType 2 shows the video marker; any other value hides it with INVISIBLE, so it keeps
        // its space.
        if (note.urlType == 2) {
            videoHolder.visibility = View.VISIBLE
        } else {
            videoHolder.visibility = View.INVISIBLE
        }
    }

}
