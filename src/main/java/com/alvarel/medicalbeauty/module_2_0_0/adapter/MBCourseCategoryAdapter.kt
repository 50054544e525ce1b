/*
 * Shows category tags as a single-choice row. The adapter remembers one selected position,
 * starting at 0. It paints that tag red with white text and the others white with dark text.
 * Tapping a different tag moves the selection, refreshes only the old and new rows, and then
 * passes the tapped item to the callback.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.bean.YmPubParamVoLists
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import kotlinx.android.synthetic.main.mb_item_doctor_hot_layout.view.*

/**
 * 分类成员的分类Adapter；
 */
class MBCourseCategoryAdapter : RecyclerView.Adapter<MBCourseCategoryAdapter.ViewHolder>() {

    // The setter redraws all rows but keeps selectPosition. A new list therefore shows its item at
    // the old index as selected.
    var mList: List<YmPubParamVoLists>? = null
        get() = field
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var mContext: Context? = null

    private var onItemClickListener: OnMBItemViewCallback<YmPubParamVoLists>? = null

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        /**
         * The double-bang here throws if mContext was not set before the first row is created.
         */
        val view = LayoutInflater.from(mContext!!).inflate(R.layout.mb_item_doctor_hot_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (null == mList) 0 else mList!!.size
    }

    //    选择器；
    private var selectPosition: Int = 0

    fun setOnItemClickListener(itemClickListener: OnMBItemViewCallback<YmPubParamVoLists>) {
        this.onItemClickListener = itemClickListener
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        val item = mList!![position]
        holder?.itemView?.apply {
            mb_item_doctor_hotTagName_tv.text = item.name
            // position is captured when the row is bound. This is why the click handler compares
            // and stores the bound index.
            setOnClickListener {
                // Tapping the tag that is already selected does nothing, and in that case the
                // callback is not called either.
                if (position == selectPosition) return@setOnClickListener
                // Inside apply, this is the old selection, taken before the reassignment. For
                // example, if the old selection is 0 and the user taps row 2, selectPosition
                // becomes 2 and row 0 is refreshed here.
                selectPosition.apply {
                    selectPosition = position
                    if (0 <= this) notifyItemChanged(this)
                }

                // Next the newly selected row is refreshed, which is row 2 in the example. Only
                // these two rows rebind, not the whole list.
                if (0 <= selectPosition)
                    notifyItemChanged(selectPosition)

                onItemClickListener?.onItemClick(item)
            }

            // Colours are set in both branches so that a recycled view never keeps the highlight
            // from another position.
            when (selectPosition) {
                position -> {
                    mb_item_doctor_hot_cv.setCardBackgroundColor(context.resources.getColor(R.color.mb_color_FF6161))
                    mb_item_doctor_hotTagName_tv.setTextColor(context.resources.getColor(R.color.mb_color_white))
                }
                else -> {
                    mb_item_doctor_hot_cv.setCardBackgroundColor(context.resources.getColor(R.color.mb_color_white))
                    mb_item_doctor_hotTagName_tv.setTextColor(context.resources.getColor(R.color.mb_color_484848))
                }
            }

        }

    }
}
