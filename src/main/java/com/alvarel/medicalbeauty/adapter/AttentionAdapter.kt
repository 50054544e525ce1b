/*
 * Lists followed accounts. Each row shows a circular avatar, a name with a fallback string, an
 * intro and a follow button whose background reflects the mutual state. Follow-button taps go back
 * to the caller through listener with the row's position. Avatar taps are handled here and open a
 * personal page or a doctor detail page. The button is visible only when isMyself is true.
 */
package com.alvarel.medicalbeauty.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.AttentionBean
import com.alvarel.medicalbeauty.module.personalpage.PersonalPageActivity
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.util.ImageLoader
import java.math.BigInteger

class AttentionAdapter(private val context: Context, val data: List<AttentionBean>, private val isMyself: Boolean) : RecyclerView.Adapter<AttentionAdapter.AttentionViewHolder>() {

    /**
     * Must be assigned before any follow button is tapped, because reading an unset lateinit
     * throws.
     */
    lateinit var listener: MyOnClickListener

    interface MyOnClickListener {
        fun onMyClick(position: Int)
    }

    inner class AttentionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivTouxiang: ImageView = view.findViewById(R.id.iv_touxiang)
        var tvName: TextView = view.findViewById(R.id.tv_name)
        var tvContent: TextView = view.findViewById(R.id.tv_content)
        var tvAttention: TextView = view.findViewById(R.id.tv_attention)
    }

    override fun onBindViewHolder(holder: AttentionViewHolder?, position: Int) {
        if (holder == null) return
        //是否是自己的关注列表，是自己的话需要显示操作按钮，要传递一个参数让其显示出来
        holder.tvAttention.visibility = if (isMyself) View.VISIBLE else View.GONE
        val item = data[position]
        try {
            // Errors from avatar loading are caught so that the rest of the row still binds.
            item.headPic?.let { ImageLoader.loadImageCircle(context, holder.ivTouxiang, it) }
        } catch (e: Exception) {
            e.localizedMessage
        }
        // A null or empty nickname shows the star_3 string instead.
        holder.tvName.text = if (TextUtils.isEmpty(item.nickname)) context.getString(R.string.star_3) else item.nickname
        holder.tvContent.text = item.intro
        // Any other mutual value, null included, sets no background.
        when (item.mutual) {
            //按钮的状态有：关注/取消关注/相互关注
            0 -> holder.tvAttention.setBackgroundResource(R.drawable.bg_btn_add_attention)//关注
            1 -> holder.tvAttention.setBackgroundResource(R.drawable.bg_btn_my_attention)//取消关注
            2 -> holder.tvAttention.setBackgroundResource(R.drawable.bg_btn_attentioned)//相互关注
        }
        holder.tvAttention.setOnClickListener {
            // The listener receives the position captured when this row was bound.
            listener.onMyClick(position)
        }
        holder.ivTouxiang.setOnClickListener {
            intoPage(item.type, item.id, item.nickname, item.headPic)
        }
    }

    /**
     * 进入个人或医生的详情界面
     */
    private fun intoPage(type: Int?, userId: BigInteger?, nickName: String?, userPic: String?) {
        //跳转进用户的页面
        if (type != null && 1 == type) {
            // Type 1 opens PersonalPageActivity with the id, name and picture as strings, and
            // toString turns a null one into the text "null". Type 2 passes only the id as
            // doctor_id. A null type or any other value opens nothing.
            context.startActivity(Intent(context, PersonalPageActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("userId", userId.toString())
                    .putExtra("nickName", nickName.toString())
                    .putExtra("userPic", userPic.toString()))
        } else if (type != null && 2 == type) {
            //跳转进医生的页面
            context.startActivity(Intent(context, DoctorDetailActivity::class.java)
                    .putExtra("doctor_id", userId.toString()))
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): AttentionViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_attention, parent, false)
        return AttentionViewHolder(view)
    }
}
