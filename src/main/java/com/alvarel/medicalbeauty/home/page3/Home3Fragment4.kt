/*
 * Lists the user's new followers. Each row shows the follower's round avatar, nickname and note
 * count, and a button image that tells whether the follow is mutual. A tap opens the follower's
 * own page, chosen by the follower's type.
 */
package com.alvarel.medicalbeauty.home.page3

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.FansNewBean
import com.alvarel.medicalbeauty.module.personalpage.PersonalPageActivity
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.util.ImageLoader

/**
 * 我的消息, tab 通知: the new followers, in the rows of FansNewActivity. A tap opens the follower's
 * page (type 1 a user, 2 a doctor).
 */
class Home3Fragment4 : Home3MessageFragment<FansNewBean>("ym-message/message/getFansByOwnerId", R.layout.item_fans_new_rv, FansNewBean::class.java) {
    override fun bind(row: View, item: FansNewBean, position: Int) {
        with(row) {
            ImageLoader.loadImageCircle(context, findViewById(R.id.item_fans_new_img), item.headPic ?: "")
            findViewById<TextView>(R.id.item_fans_new_name).text = item.nickname
            // With noteNum 3 this reads 发布笔记3篇.
            findViewById<TextView>(R.id.item_fans_new_count).text = "发布笔记" + item.noteNum + "篇"
            // A null mutual counts as 0. 0 shows the add-follow image and any other value the
            // already-followed image.
            findViewById<ImageView>(R.id.item_fans_new_btn).setImageResource(
                    if ((item.mutual ?: 0) == 0) R.drawable.bg_btn_add_attention else R.drawable.bg_btn_attentioned)
            // The divider is hidden only under the last row. With three followers, the row at
            // position 2 has none.
            findViewById<View>(R.id.item_fans_new_view).visibility = if (position == list.size - 1) View.GONE else View.VISIBLE
            setOnClickListener {
                // A type other than 1 or 2 does nothing on tap.
                when (item.type) {
                    // PersonalPageActivity gets type 1 with the follower's id, nickname and avatar
                    // URL as text.
                    1 -> startActivity(Intent(context, PersonalPageActivity::class.java)
                            .putExtra("type", 1)
                            .putExtra("userId", item.id.toString())
                            .putExtra("nickName", item.nickname.toString())
                            .putExtra("userPic", item.headPic.toString()))
                    2 -> startActivity(Intent(context, DoctorDetailActivity::class.java).putExtra("doctor_id", item.id.toString()))
                }
            }
        }
    }

    companion object {
        fun newInstance(param1: String, param2: String) = Home3Fragment4()
    }
}
