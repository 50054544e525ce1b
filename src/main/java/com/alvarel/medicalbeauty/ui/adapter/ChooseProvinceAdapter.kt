/*
 * Lists ProvinceQueryDto entries for a province picker, where each province carries its own child
 * city entries in provinceValues. addDatas replaces the list rather than appending to it. select
 * marks one province and resets the flags of that province's children, so a city list built from
 * them starts with nothing highlighted. Rows inflate item_choose_province and show provinceName.
 */
package com.alvarel.medicalbeauty.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.ProvinceQueryDto

import java.util.ArrayList

class ChooseProvinceAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public and mutable, so outside code can change the list the adapter shows, but changes made
     * that way do not call notifyDataSetChanged.
     */
    var datas: ArrayList<ProvinceQueryDto> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val root = View.inflate(context, R.layout.item_choose_province, null)
        return ContentViewHolder(root)
    }

    fun addDatas(dataArray: ArrayList<ProvinceQueryDto>) {
        // Clearing first turns this into a replace, so passing an empty list leaves the adapter
        // empty.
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
        if (datas.size > 0) {
            for (index in 0..(datas.size - 1)) {
                if (position == index) {
                    val provinceDto = datas[index]
                    provinceDto.isSelected = true
                    val childProvinceDatas = provinceDto.provinceValues
                    // Only the chosen province's children are reset; other provinces keep whatever
                    // child flags they had. For example, with three provinces, select(1) sets the
                    // flags to false, true, false and clears the children of index 1 only.
                    if (childProvinceDatas != null && !childProvinceDatas.isEmpty()) {
                        for (childData in childProvinceDatas) {
                            childData.isSelected = false
                        }
                    }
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

    fun getItemData(position: Int): ProvinceQueryDto? {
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
            provinceNameTextView.text = item.provinceName
        }
    }

    class ContentViewHolder(val container: View) : RecyclerView.ViewHolder(container)
}
