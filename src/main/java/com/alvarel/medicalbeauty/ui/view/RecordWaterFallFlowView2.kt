/*
 * Renders a waterfall list of note cards, each showing a cover image, text, the author's avatar,
 * name and doctor badge, a collect toggle, and a like toggle with its count. renderView builds one
 * card per note and wires its clicks: the card opens the note detail, the avatar opens a user or
 * doctor page, and the two toggles act only for a logged-in user. Each toggle first calls its
 * listener and then flips the flag on the note object itself. Because the note is changed in
 * place, later renders of the same note show the new state.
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
import com.alvarel.medicalbeauty.bean.CommodityDetailsBean
import com.alvarel.medicalbeauty.module.login.LoginActivity
import com.alvarel.medicalbeauty.module.personalpage.PersonalPageActivity
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.ImageLoader
import com.umeng.analytics.MobclickAgent

class RecordWaterFallFlowView2(context: Context, attributeSet: AttributeSet) : WaterFallFlowView<CommodityDetailsBean.ResultBean.NoteListBean>(context, attributeSet) {

    /**
     * Receives the note before isLiked is flipped, so the listener sees the state as it was before
     * the tap; if it is null, the like changes only on screen and in the note object.
     */
    var onSupportListener: OnSupportListener? = null
    /**
     * Receives the note before isCollect is flipped, so the listener sees the state as it was
     * before the tap; if it is null, the toggle stays local.
     */
    var onCollectListener: OnCollectListener? = null

    /**
     * Every call inflates a new card with no parent, so the root's layout params from XML are
     * dropped and the container decides the size.
     */
    override fun renderView(data: CommodityDetailsBean.ResultBean.NoteListBean): View {
        val item = LayoutInflater.from(context).inflate(R.layout.item_index_talk, null)
        item.setOnClickListener {
            MBIntentHelper.startTo_MBNoteDetailActivity(context, data.id.toString())
        }
        // The cover shares one drawable for placeholder and error and skips the memory cache, so
        // each render decodes the image again.
        val requestOptions = RequestOptions()
        requestOptions.error(R.drawable.unloading_image)
        requestOptions.placeholder(R.drawable.unloading_image)
        requestOptions.skipMemoryCache(true)

        val imvImage = item.findViewById<ImageView>(R.id.imv_image)
        Glide.with(imvImage).load(data.headPic).apply(requestOptions).into(imvImage)
        val tvTitle = item.findViewById<TextView>(R.id.title)
        tvTitle.text = data.content
        val options4 = RequestOptions()
        options4.placeholder(R.drawable.default_head_image)
        options4.error(R.drawable.default_head_image)
        val imgPersonHeader = item.findViewById<ImageView>(R.id.person_header)
        val imgPersonHeaderIs = item.findViewById<ImageView>(R.id.person_header_is)
        var type = data.doctorAuthentication
        // The badge shows only when doctorAuthentication is exactly 1; INVISIBLE keeps its space,
        // so the layout doesn't shift between cards.
        imgPersonHeaderIs.visibility = if (type == 1) View.VISIBLE else View.INVISIBLE
        imgPersonHeader.setOnClickListener {
            // Type 1 opens a personal page with the id, nickname and picture as extras. Any other
            // type logs an analytics event and opens the doctor detail; CLEAR_TOP closes
            // activities above an existing instance of that screen.
            if (data.type == 1) {
                val intent = Intent(context, PersonalPageActivity::class.java)
                intent.putExtra("type", data.type)
                intent.putExtra("userId", data.userId.toString())
                intent.putExtra("nickName", data.nickname)
                intent.putExtra("userPic", data.headPic)
                context.startActivity(intent)
            } else {
                MobclickAgent.onEvent(context, "doctor_doctorDetail")
                val intent = Intent(context, DoctorDetailActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("doctor_id", data.userId.toString())
                context.startActivity(intent)
            }
        }
        // An author without a picture URL is loaded with an empty string.
        ImageLoader.loadImageCircle(context, imgPersonHeader, data.headPic ?: "")
        val tvName = item.findViewById<TextView>(R.id.tv_name)
        tvName.text = data.nickname

        val tvSupport = item.findViewById<TextView>(R.id.tv_like)
        tvSupport.text = data.likeCnt.toString()
        val imgLike = item.findViewById<ImageView>(R.id.iv_like)
        // The collect state is shown only through the selected state of this icon.
        imgLike.isSelected = data.isCollect
        imgLike.setOnClickListener {
            // When logged in, the collect toggle flips, so false becomes true and the icon becomes
            // selected. When logged out, the icon is set back to the stored flag and the login
            // screen opens.
            if (CacheManager.instance.isLogin()) {
                onCollectListener?.onCollect(data)
                data.isCollect = !data.isCollect
                imgLike.isSelected = data.isCollect
            } else {
                imgLike.isSelected = data.isCollect
                context.startActivity(Intent(context, LoginActivity::class.java))
            }
        }
        val supportImg = item.findViewById<ImageView>(R.id.support_img)
        // The like state is shown by swapping drawables, not by selection, so only
        // setImageResource changes what the user sees.
        if (data.isLiked) {
            supportImg.setImageResource(R.drawable.icon_dz)
        } else {
            supportImg.setImageResource(R.drawable.hp_icon_shape)
        }

        // When logged in, liking raises likeCnt by one (12 becomes 13) and unliking lowers it (13
        // becomes 12). The text at the end is taken from the updated likeCnt.
        supportImg.setOnClickListener {
            if (CacheManager.instance.isLogin()) {
                onSupportListener?.onSupport(data)
                data.isLiked = !data.isLiked
                supportImg.isSelected = data.isLiked
                tvSupport.text = (data.likeCnt + 1).toString()
                if (data.isLiked) {
                    Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show()
                    data.likeCnt++
                    supportImg.setImageResource(R.drawable.icon_dz)
                } else {
                    supportImg.setImageResource(R.drawable.hp_icon_shape)
                    Toast.makeText(context, "取消点赞成功", Toast.LENGTH_SHORT).show()
                    data.likeCnt--
                }
                tvSupport.text = data.likeCnt.toString()
            } else {
                supportImg.isSelected = data.isLiked
                context.startActivity(Intent(context, LoginActivity::class.java))
            }
        }

        return item
    }

    /**
     * Zero means the columns have no gap between them.
     */
    override fun getDeviderWidth(): Int {
        return 0
    }

    interface OnSupportListener {
        fun onSupport(data: CommodityDetailsBean.ResultBean.NoteListBean)
    }

    interface OnCollectListener {
        fun onCollect(data: CommodityDetailsBean.ResultBean.NoteListBean)
    }
}
