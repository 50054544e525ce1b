/*
 * Lists SmartQueryDto sort choices using the province row layout, writing each item's sort text
 * into the province_name view. addDatas replaces the whole list, and select keeps exactly one row
 * flagged; both rebind everything through notifyDataSetChanged. getItemData returns null for a
 * position outside the list instead of throwing.
 */
package com.alvarel.medicalbeauty.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.SmartQueryDto

import java.util.ArrayList

class ChooseSmartTypeAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public and mutable, so direct edits to it skip notifyDataSetChanged, and the screen may not
     * match the list until the next select or addDatas.
     */
    var datas: ArrayList<SmartQueryDto> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Reuses item_choose_province, which must contain a TextView with the id province_name
        // because onBindViewHolder looks that view up.
        val root = View.inflate(context, R.layout.item_choose_province, null)
        return ContentViewHolder(root)
    }

    fun addDatas(dataArray: ArrayList<SmartQueryDto>) {
        datas.clear()
        if (!dataArray.isEmpty()) {
            datas.addAll(dataArray)
        }
        notifyDataSetChanged()
    }

    /**
     * 选中
     */
    fun select(position: Int) {
        // For select(2) on four items the flags become false, false, true, false. A negative
        // position, or one past the end, leaves every row unselected.
        if (datas.size > 0) {
            for (index in 0..(datas.size - 1)) {
                if (position == index) {
                    val provinceDto = datas[index]
                    provinceDto.isSelected = true
                } else {
                    datas[index].isSelected = false
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    fun getItemData(position: Int): SmartQueryDto? {
        if (position >= 0 && position < datas.size) {
            return datas[position]
        }
        return null
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder == null) return
        with(holder as ContentViewHolder) {
            val item = datas[position]
            container.isSelected = item.isSelected
            val provinceNameTextView = container.findViewById<TextView>(R.id.province_name)
            provinceNameTextView.text = item.sort
        }
    }

    class ContentViewHolder(val container: View) : RecyclerView.ViewHolder(container)
}
