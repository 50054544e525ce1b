package com.alvarel.medicalbeauty.base

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * A list adapter over [mList] whose rows report taps to the listener set with
 * [setOnItemClickListener], with the row's item and position.
 */
abstract class BaseRecyclerViewAdapter<T, VH : RecyclerView.ViewHolder>(protected var mList: MutableList<T>?) :
        RecyclerView.Adapter<VH>() {

    protected var mOnItemClickListener: OnItemClickListener<T>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        mOnItemClickListener = listener
    }

    override fun getItemCount(): Int = mList?.size ?: 0

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = mList!![position]
        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(it, item, position)
        }
        onBindData(holder, position, item)
    }

    /** Fills the row at [position] with [item]. */
    abstract fun onBindData(holder: VH, position: Int, item: T)

    interface OnItemClickListener<T> {
        fun onItemClick(view: View, item: T, position: Int)
    }
}
