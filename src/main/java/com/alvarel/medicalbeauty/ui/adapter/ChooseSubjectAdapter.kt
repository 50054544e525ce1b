/*
 * Lists subjects in a RecyclerView using the city row layout, reading names from SubjectQueryDto
 * entries. A row shows as selected either by its own isSelected flag or because its trimmed name
 * equals subjectStr. Setting subjectStr clears all flags, and select itself sets subjectStr. As a
 * result, after select the highlight comes from the name match, not the flag. Entries are appended
 * with addDatas and removed with removeItem or clear.
 */
package com.alvarel.medicalbeauty.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.SubjectTopQueryDto

class ChooseSubjectAdapter(val context: Context):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
	private var datas = ArrayList<SubjectTopQueryDto.SubjectQueryDto>()
	// Setting the subject clears every item's own selection flag
	var subjectStr: String? = null
		set(value) {
			field = value
			datas.forEach {
				it.isSelected = false
			}
			// Redraws so every row is checked against the new name.
			notifyDataSetChanged()
		}

	override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
		val v = View.inflate(context, R.layout.item_choose_city, null)
		return ContentViewHolder(v)
	}

	fun addDatas(dataArray:ArrayList<SubjectTopQueryDto.SubjectQueryDto>){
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
	 * subjectStr is left unchanged, so entries added later with that name still show as selected.
	 */
	fun clear() =
			removeItem(-1)

	fun select(position:Int){
		if (datas.size>0)
			for (i in 0..(datas.size-1)) {
				datas[i].isSelected = position == i
				// This runs the setter, which also clears the flag just set. After select(2),
				// every flag is false and subjectStr holds datas[2].name, so two redraws follow.
				if (datas[i].isSelected) subjectStr = datas[i].name
			}
		notifyDataSetChanged()
	}

	override fun getItemCount(): Int {
		return datas.size
	}

	fun getItemData(position: Int) : SubjectTopQueryDto.SubjectQueryDto? =
		if ( position in 0 until datas.size ) datas[position] else null

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
		if (holder == null) return
		val viewHolder = holder as ContentViewHolder
		val data = datas[position]
		val container = viewHolder.container
		// The flag takes priority. Otherwise names are compared after trimming, so "Nose " matches
		// "Nose", and a null subjectStr matches only entries whose name is null.
		container.isSelected = if (!data.isSelected) subjectStr?.trim() == data.name?.trim() else true
		(container.findViewById(R.id.city_name) as TextView).text = data.name

	}

	class ContentViewHolder(val container:View):RecyclerView.ViewHolder(container)
}
