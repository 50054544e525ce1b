package com.alvarel.medicalbeauty.home.page3

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpFragment
import com.alvarel.medicalbeauty.bean.FansNewBean
import com.alvarel.medicalbeauty.module.personalpage.PersonalPageActivity
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.ImageLoader

/**
 * 我的消息, tab 通知: the new followers, in the rows of FansNewActivity. A tap opens the follower's
 * page (type 1 a user, 2 a doctor).
 */
class Home3Fragment4 : HttpFragment() {
    private val list = ArrayList<FansNewBean>()

    override fun getContentViewID(): Int = R.layout.fragment_home3_message

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rv = view.findViewById<RecyclerView>(R.id.home3_message_rv)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                    object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_fans_new_rv, parent, false)) {}

            override fun getItemCount(): Int = list.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = list[position]
                with(holder.itemView) {
                    ImageLoader.loadImageCircle(context, findViewById(R.id.item_fans_new_img), item.headPic ?: "")
                    findViewById<TextView>(R.id.item_fans_new_name).text = item.nickname
                    findViewById<TextView>(R.id.item_fans_new_count).text = "发布笔记" + item.noteNum + "篇"
                    findViewById<ImageView>(R.id.item_fans_new_btn).setImageResource(
                            if ((item.mutual ?: 0) == 0) R.drawable.bg_btn_add_attention else R.drawable.bg_btn_attentioned)
                    findViewById<View>(R.id.item_fans_new_view).visibility = if (position == list.size - 1) View.GONE else View.VISIBLE
                    setOnClickListener {
                        when (item.type) {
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
        }
        onGet("ym-message/message/getFansByOwnerId",
                mapOf("ownerId" to CacheManager.getInstance().userInfo.id, "pageNo" to 1, "pageSize" to 100), isShowLoading = false)
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        if (url == "ym-message/message/getFansByOwnerId") {
            list.clear()
            if (any != null) list.addAll((any as JSONArray).toJavaList(FansNewBean::class.java))
            view?.findViewById<RecyclerView>(R.id.home3_message_rv)?.adapter?.notifyDataSetChanged()
            view?.findViewById<TextView>(R.id.home3_message_empty_tv)?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    companion object {
        fun newInstance(param1: String, param2: String): Home3Fragment4 {
            val fragment = Home3Fragment4()
            fragment.arguments = Bundle().apply {
                putString("param1", param1)
                putString("param2", param2)
            }
            return fragment
        }
    }
}
