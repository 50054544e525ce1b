package com.alvarel.medicalbeauty.home.page3

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.bumptech.glide.Glide
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpFragment
import com.alvarel.medicalbeauty.bean.GetPraiseBean
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.ImageLoader

/**
 * 我的消息, tab 点赞: who liked one's notes, in the rows of PraiseActivity. A tap on the note opens
 * it.
 */
class Home3Fragment2 : HttpFragment() {
    private val list = ArrayList<GetPraiseBean>()

    override fun getContentViewID(): Int = R.layout.fragment_home3_message

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rv = view.findViewById<RecyclerView>(R.id.home3_message_rv)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                    object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_get_praise_rv, parent, false)) {}

            override fun getItemCount(): Int = list.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = list[position]
                with(holder.itemView) {
                    ImageLoader.loadImageCircle(context, findViewById(R.id.gp_img), item.praiseManImg ?: "")
                    if (!TextUtils.isEmpty(item.images)) {
                        Glide.with(context).load(item.images).into(findViewById<ImageView>(R.id.gp_note_img))
                    }
                    findViewById<TextView>(R.id.gp_title).text = item.praiseNickName
                    findViewById<TextView>(R.id.gp_note_mess).text = item.context
                    findViewById<TextView>(R.id.gp_time).text = item.praiseTime
                    setOnClickListener { MBIntentHelper.startTo_MBNoteDetailActivity(context, item.id.toString()) }
                }
            }
        }
        onGet("ym-message/message/getNoteworthyNotesByOwnerId",
                mapOf("ownerId" to CacheManager.getInstance().userInfo.id, "pageNo" to 1, "pageSize" to 100), isShowLoading = false)
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        if (url == "ym-message/message/getNoteworthyNotesByOwnerId") {
            list.clear()
            if (any != null) list.addAll((any as JSONArray).toJavaList(GetPraiseBean::class.java))
            view?.findViewById<RecyclerView>(R.id.home3_message_rv)?.adapter?.notifyDataSetChanged()
            view?.findViewById<TextView>(R.id.home3_message_empty_tv)?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    companion object {
        fun newInstance(param1: String, param2: String): Home3Fragment2 {
            val fragment = Home3Fragment2()
            fragment.arguments = Bundle().apply {
                putString("param1", param1)
                putString("param2", param2)
            }
            return fragment
        }
    }
}
