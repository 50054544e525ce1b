/*
 * Shared base for the message tabs. When its view is created, it sets up a vertical list whose
 * rows are inflated from rowLayout and filled by the subclass's bind, then requests this user's
 * items from path. A successful reply for that path replaces list, redraws the rows and shows the
 * empty text when nothing came back.
 */
package com.alvarel.medicalbeauty.home.page3

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpFragment
import com.alvarel.medicalbeauty.util.CacheManager

/**
 * A tab of 我的消息: the list that one ym-message path answers for this user, each item drawn by the
 * subclass in the row layout of the screen that lists it too.
 */
abstract class Home3MessageFragment<T>(private val path: String, private val rowLayout: Int, private val type: Class<T>) : HttpFragment() {
    /**
     * Written only when a reply arrives. Subclasses read it in bind, for example to spot the last
     * row.
     */
    protected val list = ArrayList<T>()

    override fun getContentViewID(): Int = R.layout.fragment_home3_message

    abstract fun bind(row: View, item: T, position: Int)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rv = view.findViewById<RecyclerView>(R.id.home3_message_rv)
        rv.layoutManager = LinearLayoutManager(context)
        // The adapter reads list directly, so a change to list shows once notifyDataSetChanged is
        // called.
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                    object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(rowLayout, parent, false)) {}

            override fun getItemCount(): Int = list.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bind(holder.itemView, list[position], position)
        }
        // One request for page 1 of up to 100 items, keyed by the cached user's id and without the
        // loading indicator.
        onGet(path, mapOf("ownerId" to CacheManager.getInstance().userInfo.id, "pageNo" to 1, "pageSize" to 100), isShowLoading = false)
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        // Replies for other paths get only the superclass handling.
        if (url == path) {
            list.clear()
            // A null result leaves the list empty. Otherwise each element of the JSON array is
            // converted to type.
            if (any != null) list.addAll((any as JSONArray).toJavaList(type))
            // Once the fragment's view is gone, list is still replaced but nothing is redrawn.
            view?.findViewById<RecyclerView>(R.id.home3_message_rv)?.adapter?.notifyDataSetChanged()
            view?.findViewById<TextView>(R.id.home3_message_empty_tv)?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
