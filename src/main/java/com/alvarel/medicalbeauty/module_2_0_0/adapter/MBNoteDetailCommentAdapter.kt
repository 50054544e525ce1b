/*
 * Inflates one comment row for each of the first entries of mList, up to two. mContext must be set
 * before rows are created.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alvarel.medicalbeauty.R

/**
 * 笔记详情里的评论列表适配器
 */
class MBNoteDetailCommentAdapter : RecyclerView.Adapter<MBNoteDetailCommentAdapter.ViewHolder>() {
    /**
     * Assigning a list does not notify the view, so callers must request the refresh themselves.
     */
    var mList: List<*>? = null

    var mContext: Context? = null

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        /**
         * Throws if mContext was never set.
         */
        val view = LayoutInflater.from(mContext!!).inflate(R.layout.mb_item_note_detail_comment_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        if (mList == null) return 0

        val count = mList?.size ?: 0
        // The row count is capped at two, so five comments give 2 rows and one comment gives 1
        // row.
        return if (count > 2) 2 else count
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        val tempBean = mList!![position]

        holder?.run {
            itemView.run {

            }
        }
    }
}
