/*
 * Binds note cards for a two-column grid. Each cover image gets a height from the screen width and
 * the cover's aspect ratio, and is then loaded with Glide. Taps go to login, note detail, an
 * author page or a doctor page. The collect box calls the server through Retrofit and RxJava off
 * the main thread, then updates the note and, in a collection list, removes it. Like taps flip the
 * state locally and notify an optional listener. The context must be an Activity, because the
 * display metrics are read through it.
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
import com.alvarel.medicalbeauty.module.login.LoginActivity
import com.alvarel.medicalbeauty.module.note.VideoNoteDetailActivity
import com.alvarel.medicalbeauty.module.personalpage.PersonalPageActivity
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.ImageLoader
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * When isCollect is true, the list shows collected notes, so a successful uncollect removes the
 * note from data.
 */
class NoteAdapterNew1(val context: Context, val data: ArrayList<NoteInfo>, val isCollect: Boolean = false) :
        HelperRecyclerViewAdapter<NoteInfo>(data, context, R.layout.item_note2) {
    /**
     * Set by the owner. While it is null, like taps change only the local note and views.
     */
    var onSupportListener: OnSupportListener? = null

    override fun helperBindData(holder: HelperRecyclerViewHolder, position: Int, item: NoteInfo) {
        val data = mList!![position]
        val cRootDb = holder.getView(R.id.item_note) as View
        val cPicIv = holder.getView(R.id.item_note_pic) as ImageView
        val cCollectBox = holder.getView(R.id.item_note_collect) as CheckBox
        val cTitleTv = holder.getView(R.id.item_note_title) as TextView
        val cHeadPicIv = holder.getView(R.id.item_note_head_pic) as ImageView
        val cNickNameTv = holder.getView(R.id.item_note_nick_name) as TextView
        val cLikeTv = holder.getView(R.id.item_note_like_count) as TextView
        val cLikeIv = holder.getView(R.id.item_note_like) as ImageView
        val cVideoIv = holder.getView(R.id.video_holder) as ImageView

        val options = RequestOptions()

        val dm = DisplayMetrics()

        (context as Activity).windowManager.defaultDisplay.getMetrics(dm)

        var picWidth = dm.widthPixels
        // Removes 50 dp of horizontal spacing before the width is shared between the two columns.
        val padding = ComonUtil.dp2px(context, 50)


        // Example: a 1080 px screen at density 3 gives (1080 - 150) / 2 = 465 px per column.
        picWidth = (picWidth - padding) / 2
        val layoutParams = cPicIv.layoutParams
        // Keeps the cover's aspect ratio. A 600x800 cover at 465 px wide gets 465 * 800 / 600 =
        // 620 px of height. A missing height gives 0, and a missing width is treated as 1.
        layoutParams.height = (picWidth * ((data.coverPicHeight
                ?: 0F) / (data.coverPicWidth ?: 1F))).toInt()

        Glide.with(context).load(data.picUrl).apply(options).into(cPicIv)

        // A null collected flag shows as not collected.
        cCollectBox.isChecked = data.collected ?: false
        cTitleTv.text = data.content

        ImageLoader.loadImageCircle(context, cHeadPicIv, data.headPic ?: "")
        cNickNameTv.text = data.nickname
        cLikeTv.text = data.visitCntName.toString()

        // A CheckBox flips its checked state before this listener runs, so isChecked already holds
        // the state the tap requested.
        cCollectBox.setOnClickListener {
            if (!CacheManager.getInstance().isLogin) {
                // When not logged in, the box is forced to unchecked, even if it showed a
                // collected note.
                cCollectBox.isChecked = false
                context.startActivity(Intent(context, LoginActivity::class.java))
                return@setOnClickListener
            }

            // Inverts the new state to recover the state before the tap, which the error path
            // restores.
            val wasChecked = !cCollectBox.isChecked
            // Sends type "1" to collect when the box is now checked and "2" to uncollect.
            RetrofitManager.getInstance().retrofitService.get(CacheManager.getInstance().token, "ym-note/note/collect", mapOf("noteId" to data.id.toString(), "type" to if (cCollectBox.isChecked) "1" else "2"))
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Any> { _ ->
                        data.collected = !wasChecked
                        // The toast follows the box's state at the time the response arrives, not
                        // the request that was sent.
                        if (cCollectBox.isChecked)
                            Toast.makeText(context, context.getString(R.string.collect_success), Toast.LENGTH_SHORT).show()
                        else {
                            Toast.makeText(context, context.getString(R.string.uncollect_success), Toast.LENGTH_SHORT).show()
                            if (isCollect) {
                                // In a collection list, a successful uncollect drops this note
                                // from the list, then redraws the whole list.
                                this@NoteAdapterNew1.data.remove(data)
                                this@NoteAdapterNew1.notifyDataSetChanged()
                            }

                        }
                    }
                    , Consumer<Throwable> {
                Toast.makeText(context, it.message.toString(), Toast.LENGTH_SHORT).show()
                // On failure the box returns to its state before the tap.
                cCollectBox.isChecked = wasChecked
            })
        }

        // urlType 1 opens the image note detail with the cover size, using 1 for any missing side.
        // urlType 2 opens the video detail. Any other value does nothing.
        cRootDb.setOnClickListener {
            if (data.urlType == 1)
                MBIntentHelper.startTo_MBNoteDetailActivity(context, data.id.toString(), true, data.coverPicWidth
                        ?: 1F, data.coverPicHeight ?: 1F)
            else if (data.urlType == 2)
                context.startActivity(Intent(context, VideoNoteDetailActivity::class.java).putExtra("data", data.id.toString()))
        }

        cHeadPicIv.setOnClickListener {

            // Type 1 is a user: your own note opens the personal page with only the picture, while
            // other users' notes pass type, id, name and picture. Type 2 opens the doctor detail
            // for userId. Other types ignore the tap.
            when (data.type) {
                1 -> {
                    if (data.isMyself == true) {
                        val intent = Intent(context,
                                PersonalPageActivity::class.java)
                        intent.putExtra("userPic", data.headPic)
                        context.startActivity(intent)

                    } else {
                        val intent = Intent(context,
                                PersonalPageActivity::class.java)
                        intent.putExtra("type", data.type ?: 1)
                        intent.putExtra("userId", data.userId)
                        intent.putExtra("nickName", data.nickname)
                        intent.putExtra("userPic", data.headPic)
                        context.startActivity(intent)
                    }
                }
                2 -> context.startActivity(Intent(context,
                        DoctorDetailActivity::class.java).putExtra("doctor_id",
                        data.userId))
            }
        }

        // Sets the starting icon, since holders are reused and may show the previous note's icon.
        if(data.liked ?: false){
            cLikeIv.setImageResource(R.drawable.icon_dz)
        }else{
            cLikeIv.setImageResource(R.drawable.hp_icon_shape)
        }
        cLikeIv.setOnClickListener {
            if (CacheManager.getInstance().isLogin) {
                // The listener runs before the flag flips, so it sees the liked value from before
                // the tap.
                onSupportListener?.onSupport(data)
                // A null liked counts as not liked, so the tap likes it.
                data.liked = !(data.liked ?: false)
                cLikeIv.isSelected = data.liked ?: false
                if (data.liked == true) {
                    Toast.makeText(context,
                            context.getString(R.string.praise_success), Toast.LENGTH_SHORT).show()
                    // A null likeCnt stays null, because the safe call skips the add.
                    data.likeCnt = data.likeCnt?.plus(1)
                    cLikeIv.setImageResource(R.drawable.icon_dz)
                } else {
                    cLikeIv.setImageResource(R.drawable.hp_icon_shape)
                    Toast.makeText(context,
                            context.getString(R.string.unpraise_success),
                            Toast.LENGTH_SHORT).show()
                    data.likeCnt = data.likeCnt?.minus(1)
                }
            } else {
                // Without login the like state is unchanged and the login screen opens.
                cLikeIv.isSelected = data.liked ?: false
                context.startActivity(Intent(context, LoginActivity::class.java))
            }
        }

        // Shows the video badge only for video notes, urlType 2.
        if (data.urlType != 2){
            cVideoIv.visibility= View.INVISIBLE
        }else{
            cVideoIv.visibility= View.VISIBLE
        }

    }


    /**
     * Receives the note whose like icon a logged-in user tapped, before its liked flag is flipped.
     */
    interface OnSupportListener {
        fun onSupport(data: NoteInfo)
    }
}
