/*
 * Generic base for single-choice filter lists whose items extend BaseSortQueryDto. It holds the
 * rows in a protected list that subclasses read when binding, and it inflates item_choose_filter
 * for every row. Each data method ends in notifyDataSetChanged, so callers never need to notify
 * the list themselves.
 */
package com.alvarel.medicalbeauty.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.BaseSortQueryDto

import java.util.ArrayList

open class ChooseFilterAdapter<T : BaseSortQueryDto>(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected var datas: ArrayList<T> = ArrayList()
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val root = View.inflate(context, R.layout.item_choose_filter, null)
        return ContentViewHolder(root)
    }

    fun addDatas(dataArray: ArrayList<T>) {
        if (!dataArray.isEmpty()) {
            datas.addAll(dataArray)
        }
        notifyDataSetChanged()
    }

    fun removeItem(position: Int) {
        if (position >= 0 && position < datas.size) {
            datas.removeAt(position)
        } else {
            // An index outside the list, such as the -1 sent by clear, drops every row.
            datas.clear()
        }
        notifyDataSetChanged()
    }

    fun clear() {
        removeItem(-1)
    }

    /**
     * 选中
     */
    fun select(position: Int) {
        if (datas.size > 0) {
            for (index in 0..(datas.size - 1)) {
                // Only the row at position becomes selected. A position outside the list, such as
                // -1, clears every flag.
                datas[index].isSelected = position == index
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    fun getItemData(position: Int): T? {
        if (position >= 0 && position < datas.size) {
            return datas[position]
        }
        return null
    }

    /**
     * Left empty on purpose: each subclass overrides it to fill in the row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {

    }

    class ContentViewHolder(val container: View) : RecyclerView.ViewHolder(container)
}
