/*
 * Binds note cards in a RecyclerView and turns taps on them into actions. NoteAdapterNew extends
 * HelperRecyclerViewAdapter, which inflates item_note, and helperBindData fills one row from its
 * NoteInfo. It also sets listeners that open detail, profile or login screens, send a collect
 * request through RetrofitManager, and flip the like state. Every handler reads and writes the
 * same NoteInfo object, so changes made by a tap stay with the item when the row is bound again.
 * Collect and like are only acted on when CacheManager reports a login; otherwise the login screen
 * opens.
 */
package com.alvarel.medicalbeauty.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.DisplayMetrics
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cyvemex.silolib.util.ComonUtil
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.NoteInfo
import com.alvarel.medicalbeauty.holder.HelperRecyclerViewHolder
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.module.login.LoginActivity
import com.alvarel.medicalbeauty.module.note.VideoNoteDetailActivity
import com.alvarel.medicalbeauty.module.personalpage.PersonalPageActivity
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.ImageLoader

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

/**
 * The context must be an Activity, because binding casts it to read screen metrics and load
 * images. When isCollect is true, a successful un-collect removes the note from data.
 */
class NoteAdapterNew(val context: Context, val data: ArrayList<NoteInfo>, val isCollect: Boolean = false) :
    HelperRecyclerViewAdapter<NoteInfo>(data, context, R.layout.item_note) {

    /**
     * The row comes from mList at position, not from the item parameter. The constructor list is
     * reached only as this.data inside the collect callback.
     */
    override fun helperBindData(holder: HelperRecyclerViewHolder, position: Int, item: NoteInfo) {
        val data = mList!![position]
        val noteView: View = holder.getView(R.id.item_note)
        val pic: ImageView = holder.getView(R.id.item_note_pic)
        val noteCollect: CheckBox = holder.getView(R.id.item_note_collect)
        val noteTitle:TextView = holder.getView(R.id.item_note_title)
        val headPic: ImageView = holder.getView(R.id.item_note_head_pic)
        val nickName: TextView = holder.getView(R.id.item_note_nick_name)
        val likeCount: TextView = holder.getView(R.id.item_note_like_count)
        val like: ImageView = holder.getView(R.id.item_note_like)
        val videoHolder = holder.getView<ImageView>(R.id.video_holder)
        val imgholder = holder.getView<ImageView>(R.id.img)

        val options = RequestOptions()
        val windowManager = (context as Activity).windowManager
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val screenWidth = metrics.widthPixels

        // The aspect ratio is height over width. A missing height gives 0, so the picture height
        // is 0. A missing width counts as 1.
        val d =  (data?.coverPicHeight?:0f) / (data?.coverPicWidth?:1f)
        // The height is set on every bind because rows are recycled. Example: screen 1080 px, 50dp
        // equal to 150 px, and d equal to 800/600: (1080 - 150) / 2 = 465, and 465 × 1.333 gives
        // about 620 after truncation.
        pic.layoutParams.height = ((screenWidth - ComonUtil.dp2px(context,50)) / 2 * d).toInt()
        Glide.with(context as Activity).load(data?.picUrl).apply(options).into(pic)
        // A null collected flag shows the box unchecked.
        noteCollect.isChecked = data.collected ?: false
        noteTitle.text = data.content
        ImageLoader.loadImageCircle(context,headPic,data.headPic?:"")
        nickName.text = data.nickname
        // At bind time the count text comes from visitCntName. A like tap replaces it with
        // likeCnt.
        likeCount.text = data.visitCntName.toString()
        if (data?.type == 1) {
            imgholder.visibility = View.GONE
        } else {
            imgholder.visibility = View.VISIBLE
        }
        noteCollect.setOnClickListener {
            if (CacheManager.getInstance().isLogin) {
                // The CheckBox has already toggled when the listener runs, so the inverse of
                // isChecked is the state before the tap. Type "1" is sent for a newly checked box
                // and "2" for an unchecked one.
                val wasChecked = !noteCollect.isChecked
                RetrofitManager.getInstance().retrofitService.get(
                    CacheManager.getInstance().token, "ym-note/note/collect", mapOf(
                        "noteId" to data.id.toString(),
                        "type" to if (noteCollect.isChecked) "1" else "2"
                    )
                ).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({
                        // On success the model keeps the new checked state, so a rebind shows the
                        // same box state.
                        data.collected = !wasChecked
                        if (noteCollect.isChecked) {
                            Toast.makeText(context, context.getString(R.string.collect_success), Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Toast.makeText(context, context.getString(R.string.uncollect_success), Toast.LENGTH_SHORT)
                                .show()
                            // Rows are removed only in lists built with isCollect set to true.
                            if (isCollect) {
                                // The note is looked up again when the response arrives. The full
                                // refresh then re-binds every row.
                                val index = this.data.indexOfFirst { it === data }
                                if (index >= 0) {
                                    this.data.removeAt(index)
                                    notifyDataSetChanged()
                                }
                            }
                        }
                    }, {
                        Toast.makeText(context, it.message.toString(), Toast.LENGTH_SHORT).show()
                        // On any failure the box is set back to what it was before the tap.
                        noteCollect.isChecked = wasChecked
                    })
            } else {
                // When logged out, the toggle from the tap is undone by forcing the box unchecked
                // before the login screen opens.
                noteCollect.isChecked = false
                context.startActivity(Intent(context, LoginActivity::class.java))
            }

        }
        //urlType 1 打开笔记详情，2 打开视频笔记
        noteView.setOnClickListener {
            // Any urlType other than 1 or 2 makes the card tap do nothing. Missing cover sizes are
            // passed as 1f.
            if(data.urlType == 1){
                MBIntentHelper.startTo_MBNoteDetailActivity(context,data.id.toString(),true,data.coverPicWidth?:1f,data.coverPicHeight?:1f)
            }else if(data.urlType == 2){
                context.startActivity(Intent(context, VideoNoteDetailActivity::class.java).putExtra("data", data.id.toString()))
            }
        }
        headPic.setOnClickListener {
            // A type other than 1 or 2, or null, makes the avatar tap do nothing.
            when (data.type) {
                1 -> {
                    // The user's own page gets only the avatar. Other users' pages also get type,
                    // userId and nickname.
                    if (data.isMyself == true) {
                        val intent = Intent(context, PersonalPageActivity::class.java)
                        intent.putExtra("userPic", data.headPic)
                        context.startActivity(intent)
                    } else {
                        val intent = Intent(context, PersonalPageActivity::class.java)
                        intent.putExtra("type", data.type ?: 1)
                        intent.putExtra("userId", data.userId)
                        intent.putExtra("nickName", data.nickname)
                        intent.putExtra("userPic", data.headPic)
                        context.startActivity(intent)
                    }
                }
                2 -> {
                    val intent = Intent(context, DoctorDetailActivity::class.java)
                    intent.putExtra("doctor_id", data.userId)
                    context.startActivity(intent)
                }
            }
        }
        //点赞
        if (data.liked == true) {
            like.setImageResource(R.drawable.icon_dz)
        } else {
            like.setImageResource(R.drawable.hp_icon_shape)
        }
        like.setOnClickListener {
            if (CacheManager.getInstance().isLogin) {
                // The listener is called before the toggle, so it sees the liked value from before
                // the tap.
                onSupportListener?.onSupport(data)
                // A null liked becomes true, so a first tap always counts as a like.
                data.liked = data.liked?.not() ?: true
                like.isSelected = data.liked ?: false
                likeCount.text = ((data?.likeCnt?.plus(1)).toString())
                if (data.liked == true) {
                    Toast.makeText(context, context.getString(R.string.praise_success), Toast.LENGTH_SHORT).show()
                    // Example: liked false and likeCnt 5 become liked true and 6. The count
                    // changes only when likeCnt is non-null.
                    data.likeCnt?.let { data.likeCnt = it + 1 }
                    like.setImageResource(R.drawable.icon_dz)
                } else {
                    like.setImageResource(R.drawable.hp_icon_shape)
                    Toast.makeText(context, context.getString(R.string.unpraise_success), Toast.LENGTH_SHORT).show()
                    data.likeCnt?.let { data.likeCnt = it - 1 }
                }
                // This overwrites the provisional text set above with the adjusted count.
                likeCount.text = (data.likeCnt.toString())
            } else {
                // When logged out, the selection is put back to the model's state and no count
                // changes.
                like.isSelected = data.liked ?: false
                context.startActivity(Intent(context, LoginActivity::class.java))
            }
        }
        // INVISIBLE keeps the badge's space in the layout, unlike the GONE used for img.
        if (data.urlType == 2) videoHolder.visibility = View.VISIBLE
        else videoHolder.visibility = View.INVISIBLE
    }

    /**
     * Assigned by the host screen. When null, a like tap changes only local state.
     */
    var onSupportListener: OnSupportListener? = null


    /**
     * Receives each logged-in like tap, with the note whose liked flag has not yet been flipped.
     */
    interface OnSupportListener {
        fun onSupport(data: NoteInfo)
    }
}
