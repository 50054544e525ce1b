/*
 * Binds DoctorAbilitySortQueryDto options into the filter row built by ChooseFilterAdapter, which
 * also holds the list and handles selection. Each row is highlighted from the item's isSelected
 * flag and labelled with its vals text.
 */
package com.alvarel.medicalbeauty.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.DoctorAbilitySortQueryDto

class ChooseDoctorFilterAdapter(context: Context) : ChooseFilterAdapter<DoctorAbilitySortQueryDto>(context) {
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
