/*
 * Shows the top-level subject types in a RecyclerView, one province-layout row per
 * SubjectTopQueryDto. Unlike the city and subject lists, addDatas replaces the contents rather
 * than appending. select marks one type and clears the isSelected flags of that type's child
 * values. The list is a public var, so callers can read or swap it directly.
 */
package com.alvarel.medicalbeauty.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.SubjectTopQueryDto

class ChooseSubjectTypeAdapter(val context: Context):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
	var datas = ArrayList<SubjectTopQueryDto>()

	override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
		val v = View.inflate(context, R.layout.item_choose_province, null)
		return ContentViewHolder(v)
	}

	fun addDatas(dataArray:ArrayList<SubjectTopQueryDto>){
		// Clearing first makes each call a full replacement. Empty input leaves the list empty.
		datas.clear()
		if (dataArray.isNotEmpty()) datas.addAll(dataArray)
		notifyDataSetChanged()
	}

	// Selecting a type also clears the selection of its sub-items
	fun select(position:Int){
		if (datas.size>0)
			for (i in 0..(datas.size-1))
				if (position == i){
					datas[i].isSelected = true
					val values = datas[i].values
					if (values != null && values.isNotEmpty())
						// Only the chosen type's children are reset; children of other types keep
						// their flags.
						for (temp in values)
							temp.isSelected = false
				} else
					datas[i].isSelected = false
		notifyDataSetChanged()
	}

	override fun getItemCount(): Int {
		return datas.size
	}

	/**
	 * Returns null instead of throwing for an index outside the list.
	 */
	fun getItemData(position: Int) : SubjectTopQueryDto? =
		if ( position in 0 until datas.size ) datas[position] else null

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
		if (holder == null) return
		val viewHolder = holder as ContentViewHolder
		val data = datas[position]
		val container = viewHolder.container
		container.isSelected = data.isSelected
		(container.findViewById(R.id.province_name) as TextView).text = data.name

	}

	class ContentViewHolder(val container:View):RecyclerView.ViewHolder(container)
}
