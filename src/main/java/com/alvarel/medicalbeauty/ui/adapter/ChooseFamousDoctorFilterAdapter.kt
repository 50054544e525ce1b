/*
 * Supplies row binding for FamousDoctorSortQueryDto options on top of ChooseFilterAdapter, which
 * stores the items and keeps one selected. Each row is highlighted from isSelected and labelled
 * with the item's vals text.
 */
package com.alvarel.medicalbeauty.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.FamousDoctorSortQueryDto

class ChooseFamousDoctorFilterAdapter(context: Context) : ChooseFilterAdapter<FamousDoctorSortQueryDto>(context) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder == null) return
        with(holder as ContentViewHolder) {
            val item = datas[position]
            container.isSelected = item.isSelected
            val filterTextView = container.findViewById<TextView>(R.id.filter_text_view)
            filterTextView.text = item.vals
        }
    }

}
