/*
 * Binds HospitalSortQueryDto options into the filter row from ChooseFilterAdapter, which keeps the
 * list and the single selection. Unlike its sibling adapters, it labels each row with
 * hospitalTypeName instead of vals, and it highlights the row from isSelected.
 */
package com.alvarel.medicalbeauty.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.HospitalSortQueryDto

class ChooseHospitalFilterAdapter(context: Context) : ChooseFilterAdapter<HospitalSortQueryDto>(context) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder == null) return
        with(holder as ContentViewHolder) {
            val item = datas[position]
            container.isSelected = item.isSelected
            val filterTextView = container.findViewById<TextView>(R.id.filter_text_view)
            filterTextView.text = item.hospitalTypeName
        }
    }
}
