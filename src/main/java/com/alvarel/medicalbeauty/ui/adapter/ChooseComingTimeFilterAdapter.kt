/*
 * Shows ComingTimeSortQueryDto options in the shared filter row. Storage and single selection come
 * from ChooseFilterAdapter, and this class only binds each row: it highlights the row from
 * isSelected and writes its vals text.
 */
package com.alvarel.medicalbeauty.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.ComingTimeSortQueryDto

class ChooseComingTimeFilterAdapter(context: Context) : ChooseFilterAdapter<ComingTimeSortQueryDto>(context) {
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
