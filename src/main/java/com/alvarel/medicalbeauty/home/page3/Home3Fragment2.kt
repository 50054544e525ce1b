/*
 * Shows who liked the user's notes. The base class fetches and holds the list, and this class
 * fills each row with the liker's round avatar, the note's picture, the liker's nickname, the note
 * text and the time of the like.
 */
package com.alvarel.medicalbeauty.home.page3

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.GetPraiseBean
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.util.ImageLoader

/**
 * 我的消息, tab 点赞: who liked one's notes, in the rows of PraiseActivity. A tap on the note opens
 * it.
 */
class Home3Fragment2 : Home3MessageFragment<GetPraiseBean>("ym-message/message/getNoteworthyNotesByOwnerId", R.layout.item_get_praise_rv, GetPraiseBean::class.java) {
    override fun bind(row: View, item: GetPraiseBean, position: Int) {
        with(row) {
            // A null avatar URL is passed on as an empty string.
            ImageLoader.loadImageCircle(context, findViewById(R.id.gp_img), item.praiseManImg ?: "")
            // The note picture is loaded only when images holds a URL.
            if (!TextUtils.isEmpty(item.images)) {
                Glide.with(context).load(item.images).into(findViewById<ImageView>(R.id.gp_note_img))
            }
            findViewById<TextView>(R.id.gp_title).text = item.praiseNickName
            findViewById<TextView>(R.id.gp_note_mess).text = item.context
            findViewById<TextView>(R.id.gp_time).text = item.praiseTime
            // The note is opened by the item's own id, turned to text.
            setOnClickListener { MBIntentHelper.startTo_MBNoteDetailActivity(context, item.id.toString()) }
        }
    }

    companion object {
        fun newInstance(param1: String, param2: String) = Home3Fragment2()
    }
}
