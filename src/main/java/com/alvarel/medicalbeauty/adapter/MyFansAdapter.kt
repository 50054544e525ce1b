/*
 * Binds a list of UserFansBean entries into RecyclerView rows, each showing a round avatar, a
 * name, a note count and a follow button. The owner supplies the list and a flag that decides
 * whether the follow button is shown, and must assign listener before any button is tapped.
 * Tapping the button passes the row position to listener and shows a toast chosen by the entry's
 * mutual value. Tapping the avatar opens a personal or doctor page, chosen by the entry's type.
 */
package com.alvarel.medicalbeauty.adapter

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.UserFansBean
import com.alvarel.medicalbeauty.module.personalpage.PersonalPageActivity
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.util.ImageLoader
import java.math.BigInteger

class MyFansAdapter(private val context: Context,
                    private val data: List<UserFansBean>, private val isMyself: Boolean)
    : RecyclerView.Adapter<MyFansAdapter.MyFansViewHolder>() {

    /**
     * This must be assigned before a follow button is tapped, because onClick reads it and reading
     * an unset lateinit property throws.
     */
    lateinit var listener: MyOnClickListener

    override fun getItemCount(): Int {
        return data.size
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onBindViewHolder(holder: MyFansViewHolder?, position: Int) {
        if (holder == null) return
        // The follow button is visible only when isMyself is true, but its click handler is
        // attached either way.
        holder.tvAttention.visibility = if (isMyself) View.VISIBLE else View.GONE

        val item = data[position]
        /**
         * 1已经关注，0未关注,2互相关注
         */
        ImageLoader.loadImageCircle(context, holder.ivTouxiang, item.headPic ?: "")
        // A null or empty nickname falls back to a string resource.
        holder.tvName.text = if (TextUtils.isEmpty(item.nickname)) context.getString(R.string.star_3) else item.nickname
        holder.tvContent.text = "发布笔记" + item.noteNum + "篇"
        // Any mutual value other than 0, 1 or 2 leaves the background that the recycled view last
        // had.
        when (item.mutual) {
            0, 1 -> {
                holder.tvAttention.setBackgroundResource(R.drawable.bg_btn_add_attention)
            }
            2 -> {
                holder.tvAttention.setBackgroundResource(R.drawable.bg_btn_attentioned)
            }
        }
        holder.tvAttention.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // This passes the position captured when the row was bound. The adapter never
                // changes the data or the button itself, so it relies on the listener to do so.
                listener.onMyClick(position)
                // A mutual value of 0 or 1 gives the first toast, and 2 or any other value gives
                // the second.
                when (item.mutual) {
                    0, 1 -> Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show()
                    else -> Toast.makeText(context, "取关成功", Toast.LENGTH_SHORT).show()
                }
            }
        })
        holder.ivTouxiang.setOnClickListener {
            intoPage(item.type, item.id, item.nickname, item.headPic)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MyFansViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself, and parent only supplies
        // the layout params.
        return MyFansViewHolder(LayoutInflater.from(context).inflate(R.layout.item_attention, parent, false))
    }

    interface MyOnClickListener {
        fun onMyClick(position: Int)
    }


    /**
     * Each inflated row looks up its four views once, so later binds reuse them.
     */
    inner class MyFansViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivTouxiang: ImageView
        var tvName: TextView
        var tvContent: TextView
        var tvAttention: TextView

        init {
            ivTouxiang = view.findViewById(R.id.iv_touxiang)
            tvName = view.findViewById(R.id.tv_name)
            tvContent = view.findViewById(R.id.tv_content)
            tvAttention = view.findViewById(R.id.tv_attention)
        }
    }
    /**
     * 1 个人，2 医生
     * 跳入个人主页
     */
    private fun intoPage(type: Int?, userId: BigInteger?, nickName: String?, userPic: String?) {
        // Only types 1 and 2 open a page, so a null or any other type makes an avatar tap do
        // nothing.
        if (1 == type) {
            var intent = Intent(context, PersonalPageActivity::class.java)
            intent.putExtra("type", type)
            // Calling toString on a null value yields the text "null", so a missing id, name or
            // picture arrives as that string.
            intent.putExtra("userId", userId.toString())
            intent.putExtra("nickName", nickName.toString())
            intent.putExtra("userPic", userPic.toString())
            context.startActivity(intent)
        } else if (2 == type) {
            var intent = Intent(context, DoctorDetailActivity::class.java)
            // The doctor page receives only the id, under the key doctor_id.
            intent.putExtra("doctor_id", userId.toString())
            context.startActivity(intent)
        }
    }
}
