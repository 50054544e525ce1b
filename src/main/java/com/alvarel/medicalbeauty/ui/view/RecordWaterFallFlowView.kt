/*
 * A waterfall view that turns each IndexRecordDto into a note card through renderView. Each card
 * shows a cover, a title, the author's avatar and name, a like count and a collect toggle, and
 * wires click navigation to note, personal or doctor pages. Collect and like taps check login
 * through CacheManager. When logged in, they call the optional listener, then flip the flag on the
 * same dto, update the view and show a toast; otherwise they open LoginActivity.
 */
package com.alvarel.medicalbeauty.ui.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.IndexRecordDto
import com.alvarel.medicalbeauty.module.login.LoginActivity
import com.alvarel.medicalbeauty.module.note.VideoNoteDetailActivity
import com.alvarel.medicalbeauty.module.personalpage.PersonalPageActivity
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.ImageLoader
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.item_index_talk.view.*

/**
 * 用来展示瀑布流的 view
 */
class RecordWaterFallFlowView(context: Context, attributeSet: AttributeSet) : WaterFallFlowView<IndexRecordDto>(context, attributeSet) {
    // Both listeners are called before the dto's flags are flipped, so they see the state from
    // before the tap. They receive the same dto instance that is mutated afterwards.
    var onCollectListener: OnCollectListener? = null
    var onSupportListener: OnSupportListener? = null

    override fun renderView(data: IndexRecordDto): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_index_talk, null)
        view.setOnClickListener {
            // urlType 1 opens an image-text note through MBIntentHelper, and 2 opens
            // VideoNoteDetailActivity with the id as the "data" extra. Any other value makes the
            // card click do nothing.
            when (data.urlType) {
                1 -> {//图文笔记
                    MBIntentHelper.startTo_MBNoteDetailActivity(context, data.id.toString())
                }
                2 -> //视频笔记
                {
                    val intent = Intent(context, VideoNoteDetailActivity::class.java)
                    intent.putExtra("data", data.id.toString())
                    context.startActivity(intent)
                }
            }
        }
        val options = RequestOptions()
        options.error(R.drawable.unloading_image)
        options.placeholder(R.drawable.unloading_image)
        // Covers skip Glide's memory cache, so each render loads from the disk cache or the
        // network.
        options.skipMemoryCache(true)
        val note_cover = view.noteCover
        val holder = view.findViewById<ImageView>(R.id.video_holder)
        // The video marker is only made visible for urlType 2; for other types it keeps whatever
        // visibility the layout gives it.
        if (data.urlType == 2) {
            holder.visibility = View.VISIBLE
        }
        Glide.with(note_cover)
                .load(data.picUrl)
                .apply(options)
                .into(note_cover)
        val titleView = view.findViewById<TextView>(R.id.title)
        val content = data.content
        // content must be non-null here. The title is the text before the first newline: "Day
        // 3\nswelling down" gives "Day 3", and text without a newline is used whole.
        if (content!!.contains("\n")) {
            val title = content.substring(0, content.indexOf("\n"))
            titleView.text = title
        } else {
            titleView.text = content
        }
        val options1 = RequestOptions()
        options1.placeholder(R.drawable.default_head_image)
        options1.error(R.drawable.default_head_image)
        val head_img = view.headImg
        val person_header_is = view.findViewById<ImageView>(R.id.person_header_is)
        // A value of 1 shows the verification badge; INVISIBLE hides it but keeps its space, so
        // the layout does not shift.
        if (data.doctorAuthentication == 1) {
            person_header_is.visibility = View.VISIBLE
        } else {
            person_header_is.visibility = View.INVISIBLE
        }
        head_img.setOnClickListener {
            // type 1 opens the personal page with type, userId, nickname and picture extras. Any
            // other type is treated as a doctor: a Umeng event is logged and DoctorDetailActivity
            // opens with CLEAR_TOP.
            if (data.type == 1) {//跳转到个人主页
                val intent = Intent(context, PersonalPageActivity::class.java)
                intent.putExtra("type", data.type)
                intent.putExtra("userId", data.userId.toString())
                intent.putExtra("nickName", data.nickname)
                intent.putExtra("userPic", data.headPic)
                context.startActivity(intent)
            } else {//跳转到医生主页
                MobclickAgent.onEvent(context, "doctor_doctorDetail")
                val intent = Intent(context, DoctorDetailActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("doctor_id", data.userId.toString())
                context.startActivity(intent)
            }
        }
        // An author without a picture URL is loaded with an empty string.
        ImageLoader.loadImageCircle(context, head_img, data.headPic ?: "")
        val nickname = view.findViewById<TextView>(R.id.talk_username)
        nickname.text = data.nickname
        val support_text = view.headSupport
        support_text.text = data.likeCnt.toString()
        val support_img = view.collectImg
        // The collect icon's selected state mirrors data.collected.
        support_img.isSelected = data.collected
        support_img.setOnClickListener {
            if (CacheManager.getInstance().isLogin) {
                if (onCollectListener != null) {
                    onCollectListener?.onCollect(data)
                }
                // The toggle is applied locally right after the listener call, without waiting for
                // any result from it, and the toast matches the new state.
                data.collected = !data.collected
                support_img.isSelected = data.collected
                if (data.collected) {//收藏
                    Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show()
                } else {//取消收藏
                    Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show()
                }
            } else {
                // When logged out, the icon is reset to the stored state before the login screen
                // opens.
                support_img.isSelected = data.collected
                context.startActivity(Intent(context, LoginActivity::class.java))
            }
        }
        val my_support = view.findViewById<ImageView>(R.id.support_img)
        // The like icon is chosen by image resource rather than by selected state.
        if (data.liked) {
            my_support.setImageResource(R.drawable.icon_dz)
        } else {
            my_support.setImageResource(R.drawable.hp_icon_shape)
        }
        my_support.setOnClickListener {
            if (CacheManager.getInstance().isLogin) {
                if (onSupportListener != null) {
                    onSupportListener?.onSupport(data)
                }
                // Each tap adjusts likeCnt by one in the matching branch, and the final text shows
                // the result. For example, likeCnt 5 and not liked: a tap gives liked true and
                // "6"; a second tap gives 5 again.
                data.liked = !data.liked
                my_support.isSelected = data.liked
                support_text.text = (data.likeCnt + 1).toString()
                if (data.liked) {
                    Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show()
                    data.likeCnt = data.likeCnt + 1
                    my_support.setImageResource(R.drawable.icon_dz)
                } else {
                    my_support.setImageResource(R.drawable.hp_icon_shape)
                    Toast.makeText(context, "取消点赞成功", Toast.LENGTH_SHORT).show()
                    data.likeCnt = data.likeCnt - 1
                }
                support_text.text = data.likeCnt.toString()
            } else {
                my_support.isSelected = data.liked
                context.startActivity(Intent(context, LoginActivity::class.java))
            }
        }
        return view
    }

    // Returns 0 as the divider width for the base class.
    override fun getDeviderWidth(): Int {
        return 0
    }

    // Called when a logged-in user taps the like icon.
    interface OnSupportListener {
        fun onSupport(data: IndexRecordDto)
    }

    // Called when a logged-in user taps the collect icon.
    interface OnCollectListener {
        fun onCollect(data: IndexRecordDto)
    }

}
