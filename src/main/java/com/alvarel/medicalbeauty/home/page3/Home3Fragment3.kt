/*
 * Lists comments on the user's notes and replies to the user's comments. Each row switches between
 * a comment layout and a reply layout, fills the shared header from the first entry of
 * commentReplyVoList, and opens the commented note on tap.
 */
package com.alvarel.medicalbeauty.home.page3

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.CommentAndReplyBean
import com.alvarel.medicalbeauty.module.note.VideoNoteDetailActivity
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.util.ImageLoader

/**
 * 我的消息, tab 评论: comments on one's notes and replies to one's comments, in the rows of
 * CommentActivity. A tap opens the note (urlType 2 a video note, 1 a picture note).
 */
class Home3Fragment3 : Home3MessageFragment<CommentAndReplyBean>("ym-message/message/getCommentsByOwnerId", R.layout.item_comment_and_reply, CommentAndReplyBean::class.java) {
    override fun bind(row: View, item: CommentAndReplyBean, position: Int) {
        val first = item.commentReplyVoList?.firstOrNull()
        with(row) {
            // An empty content marks a comment on the user's note. A non-empty one marks a reply,
            // whose text is content and whose author is userNickname.
            val isComment = TextUtils.isEmpty(item.content)
            // Exactly one of the two sub-layouts is shown per row, so a recycled row never keeps
            // both.
            findViewById<View>(R.id.item_car_layout_comment).visibility = if (isComment) View.VISIBLE else View.GONE
            findViewById<View>(R.id.item_car_layout_reply).visibility = if (isComment) View.GONE else View.VISIBLE
            if (isComment) {
                findViewById<TextView>(R.id.item_car_aor).text = getString(R.string.comment_your_node)
                Glide.with(context).load(item.headImg).into(findViewById<ImageView>(R.id.item_car_node_img_comment))
                findViewById<TextView>(R.id.item_car_node_detail_comment).text = item.title
                // The comment text is the first entry's content, or nothing when
                // commentReplyVoList is null or empty.
                findViewById<TextView>(R.id.item_car_comment).text = first?.content
            } else {
                findViewById<TextView>(R.id.item_car_aor).text = "回复了你的评论"
                Glide.with(context).load(item.headImg).into(findViewById<ImageView>(R.id.item_car_node_img_reply))
                findViewById<TextView>(R.id.item_car_node_detail_reply).text = item.title
                findViewById<TextView>(R.id.item_car_comment).text = first?.content
                // For userNickname "lily" and content "thanks" this reads "@lily:thanks".
                findViewById<TextView>(R.id.item_car_reply).text = "@" + item.userNickname + ":" + item.content
            }
            // replying is done on CommentActivity
            findViewById<View>(R.id.item_car_btn_comment).visibility = View.GONE
            // Avatar, nickname and time come from the first entry and are set only when there is
            // one.
            if (first != null) {
                ImageLoader.loadImageCircle(context, findViewById(R.id.item_car_head), first.userHeadPic ?: "")
                findViewById<TextView>(R.id.item_car_name).text = first.userNickname
                findViewById<TextView>(R.id.item_car_time).text = first.commentTime
            }
            // The note is identified by objId, not by the item's id. urlType 2 opens the video
            // note screen with the id in the "data" extra, 1 the picture note screen, and any
            // other value ignores the tap.
            setOnClickListener {
                if (item.urlType == 2) {
                    startActivity(Intent(context, VideoNoteDetailActivity::class.java).putExtra("data", item.objId.toString()))
                } else if (item.urlType == 1) {
                    MBIntentHelper.startTo_MBNoteDetailActivity(context, item.objId.toString())
                }
            }
        }
    }

    companion object {
        fun newInstance(param1: String, param2: String) = Home3Fragment3()
    }
}
