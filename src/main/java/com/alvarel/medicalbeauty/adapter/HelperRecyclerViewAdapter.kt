package com.alvarel.medicalbeauty.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvarel.medicalbeauty.base.BaseRecyclerViewAdapter
import com.alvarel.medicalbeauty.holder.HelperRecyclerViewHolder

/**
 * A list adapter whose rows are inflated from [layoutIds]: the view type [checkLayout] gives for a
 * row is the index of its layout (the first one unless a subclass chooses), and the subclass fills
 * the row in [helperBindData].
 */
abstract class HelperRecyclerViewAdapter<T>(
    list: MutableList<T>?,
    private val mContext: Context,
    private vararg val layoutIds: Int
) : BaseRecyclerViewAdapter<T, HelperRecyclerViewHolder>(list) {

    override fun getItemViewType(position: Int): Int = checkLayout(mList!![position], position)

    /** The index in [layoutIds] of the layout the row at [position] is inflated from. */
    open fun checkLayout(item: T, position: Int): Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelperRecyclerViewHolder {
        return HelperRecyclerViewHolder(LayoutInflater.from(mContext).inflate(layoutIds[viewType], parent, false))
    }

    override fun onBindData(holder: HelperRecyclerViewHolder, position: Int, item: T) {
        helperBindData(holder, position, item)
    }

    abstract fun helperBindData(holder: HelperRecyclerViewHolder, position: Int, item: T)
}
