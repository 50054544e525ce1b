/*
 * Shows city entries in a RecyclerView, one row per entry from item_choose_city, and highlights
 * rows by each entry's own isSelected flag. Callers append entries with addDatas, mark one with
 * select, and drop entries with removeItem or clear. Each of these calls ends with a full
 * notifyDataSetChanged. The selection lives on the data objects, so a row keeps it when it is
 * rebound.
 */
package com.alvarel.medicalbeauty.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.ProvinceQueryDto

class ChooseSortAdapter(val context: Context):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
	private var datas = ArrayList<ProvinceQueryDto.CityQueryDto>()

	override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
		// There is no root here, so the view is not attached; RecyclerView attaches it itself.
		val v = View.inflate(context, R.layout.item_choose_city, null)
		return ContentViewHolder(v)
	}

	fun addDatas(dataArray:ArrayList<ProvinceQueryDto.CityQueryDto>){
		// Empty input adds nothing but still triggers a redraw.
		if (dataArray.isNotEmpty()) datas.addAll(dataArray)
		notifyDataSetChanged()
	}

	// An out-of-range position clears the whole list
	fun removeItem(position:Int){
		if (position in 0 until datas.size) {
			datas.removeAt(position)
		}
		else datas.clear()
		notifyDataSetChanged()
	}

	/**
	 * -1 is never a valid index, so removeItem takes its clearing branch.
	 */
	fun clear() =
			removeItem(-1)

	fun select(position:Int){
		if (datas.size>0)
			for (i in 0..(datas.size-1))
				// At most one flag ends up true. For size 3, select(1) gives false, true, false,
				// and an out-of-range position such as -1 deselects every entry.
				datas[i].isSelected = position == i
		notifyDataSetChanged()
	}

	override fun getItemCount(): Int {
		return datas.size
	}

	fun getItemData(position: Int) : ProvinceQueryDto.CityQueryDto? =
		if ( position in 0 until datas.size ) datas[position] else null

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
		if (holder == null) return
		val viewHolder = holder as ContentViewHolder
		val data = datas[position]
		val container = viewHolder.container
		// The flag is set on every bind so a reused row never keeps an earlier entry's state.
		container.isSelected = data.isSelected
		(container.findViewById(R.id.city_name) as TextView).text = data.city

	}

	class ContentViewHolder(val container:View):RecyclerView.ViewHolder(container)
}
