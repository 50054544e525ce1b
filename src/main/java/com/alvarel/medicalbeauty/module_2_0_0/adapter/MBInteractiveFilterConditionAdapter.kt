/*
 * A RecyclerView adapter that shows tag names as a single-select list. Tapping a new row moves the
 * highlight and rebinds the old and new rows, so only the selected row is drawn with the highlight
 * colours. It then passes that tag to the registered callback. mContext must be set before any
 * rows are created.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Context
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseNoteTagsBean
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback

class MBInteractiveFilterConditionAdapter : RecyclerView.Adapter<MBInteractiveFilterConditionAdapter.ViewHolder>() {

    /**
     * 返回的数据
     */
    var list: List<ResponseNoteTagsBean>? = null
        set(value) {
            field = value
            // Every assignment redraws all rows. selectPosition is not reset, so the same index
            // stays highlighted in the new list.
            notifyDataSetChanged()
        }
    var mContext: Context? = null
    private var onItemClickListener: OnMBItemViewCallback<ResponseNoteTagsBean>? = null
    /**
     * This starts at 0, so the first tag is highlighted before any tap.
     */
    private var selectPosition: Int = 0

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {

        // This runs only when a list is present, because getItemCount reports 0 while list is
        // null.
        val itemBean = list!![position]

        holder?.itemView?.let {
            it.findViewById<TextView>(R.id.mb_item_hotTagName_tv).text = itemBean.name

            it.setOnClickListener {

                 // Tapping the row that is already selected does nothing, and the callback is not
                 // called.
                 if (position == selectPosition) {
                     return@setOnClickListener
                } else {
                    // Example: if row 0 is selected and row 2 is tapped, rows 0 and 2 are rebound,
                    // and the colour branch below then paints row 0 white and row 2 red.
                    val previousPosition = selectPosition
                    selectPosition = position
                    if (previousPosition >= 0) { // 之前点击过
                        notifyItemChanged(previousPosition)
                    }
                     if (selectPosition >= 0) {
                        notifyItemChanged(selectPosition)
                    }

                }
                onItemClickListener?.onItemClick(itemBean)
            }

            /*设置颜色*/
            if (selectPosition == position) {
                // Both branches set the colours because a recycled holder keeps the colours from
                // its previous row.
                it.findViewById<CardView>(R.id.mb_item_note_hot_cv)
                    .setCardBackgroundColor(it.context.resources.getColor(R.color.mb_color_FF6161))
                it.findViewById<TextView>(R.id.mb_item_hotTagName_tv).setTextColor(it.context.resources.getColor(R.color.mb_color_white))
            } else {
                it.findViewById<CardView>(R.id.mb_item_note_hot_cv).
                 setCardBackgroundColor(it.context.resources.getColor(R.color.mb_color_white))
                it.findViewById<TextView>(R.id.mb_item_hotTagName_tv).
                 setTextColor(it.context.resources.getColor(R.color.mb_color_484848))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // This throws if mContext has not been assigned.
        val view = LayoutInflater.from(mContext!!)
            .inflate(R.layout.mb_item_interactive_filter_condition_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView)

    fun setOnItemClickListener(itemClickListener: OnMBItemViewCallback<ResponseNoteTagsBean>) {
        this.onItemClickListener = itemClickListener
    }
}
