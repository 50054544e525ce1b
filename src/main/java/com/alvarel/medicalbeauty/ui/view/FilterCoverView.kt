/*
 * Shows one filter group as a titled two-column grid in which the user picks one item. addData
 * chooses an adapter by the runtime type of its argument, sets the title and loads the group's
 * values. Taps call the adapter's select and store the position in selectPosition, which
 * getSelectData reads back and reset sets to -1. addData must run before reset or getSelectData,
 * because both cast the grid's adapter and only addData sets one.
 */
package com.alvarel.medicalbeauty.ui.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.BaseSortQueryDto
import com.alvarel.medicalbeauty.bean.ComingTimeQueryDto
import com.alvarel.medicalbeauty.bean.DoctorAbilityQueryDto
import com.alvarel.medicalbeauty.bean.FamousDoctorQueryDto
import com.alvarel.medicalbeauty.bean.HospitalQueryDto
import com.alvarel.medicalbeauty.callback.RecyclerItemClickListener
import com.alvarel.medicalbeauty.ui.adapter.ChooseComingTimeFilterAdapter
import com.alvarel.medicalbeauty.ui.adapter.ChooseDoctorFilterAdapter
import com.alvarel.medicalbeauty.ui.adapter.ChooseFamousDoctorFilterAdapter
import com.alvarel.medicalbeauty.ui.adapter.ChooseFilterAdapter
import com.alvarel.medicalbeauty.ui.adapter.ChooseHospitalFilterAdapter
import kotlinx.android.synthetic.main.view_choose_filter_cover.view.*

//筛选弹窗的添加
class FilterCoverView(mContext: Context, mAttr: AttributeSet) : LinearLayout(mContext, mAttr) {

    init {
        View.inflate(context, R.layout.view_choose_filter_cover, this)
    }

    // -1 marks no selection, both before any tap and after reset.
    var selectPosition = -1

    fun reset() {
        (types_view.adapter as ChooseFilterAdapter<BaseSortQueryDto>).apply {
            // The qualified receiver is needed because inside apply the receiver is the adapter.
            // The field is cleared before select reads it, so the adapter and the field agree on
            // -1.
            this@FilterCoverView.selectPosition = -1
            select(this@FilterCoverView.selectPosition)
        }
    }

    fun getSelectData(): BaseSortQueryDto? {
        // Passes selectPosition through unchanged, even while it is still -1, and returns whatever
        // the adapter gives for it.
        return (types_view.adapter as ChooseFilterAdapter<BaseSortQueryDto>).getItemData(selectPosition)
    }

    fun addData(data: Any) {
        // Two columns laid out vertically; for example, five values fill three rows, with one cell
        // left empty in the last row.
        types_view.layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        // The handler fetches the adapter on each tap rather than capturing it here, so it works
        // with whichever adapter the when block below installs.
        types_view.addOnItemTouchListener(
                RecyclerItemClickListener(context,
                        object : RecyclerItemClickListener.OnItemClickListener {
                            override fun onItemClick(view: View?, position: Int) {
                                // A negative position is ignored, leaving both selectPosition and
                                // the adapter's selection as they were.
                                if (position < 0) {
                                    return
                                }
                                (types_view.adapter as ChooseFilterAdapter<BaseSortQueryDto>).apply {
                                    select(position)
                                    this@FilterCoverView.selectPosition = position
                                }
                            }
                        }))
        // Only these four types are handled. Any other argument sets neither the title nor an
        // adapter.
        when (data) {
            //医院
            is HospitalQueryDto -> {
                title_view.text = data.name
                val hospitalAdapter = ChooseHospitalFilterAdapter(context)
                types_view.adapter = hospitalAdapter
                // A null value list still installs the adapter, which gives a titled grid with no
                // items.
                if (data.value != null) {
                    hospitalAdapter.addDatas(data.value!!)
                }
            }
            is DoctorAbilityQueryDto -> {
                title_view.text = data.name
                val doctorAdapter = ChooseDoctorFilterAdapter(context)
                types_view.adapter = doctorAdapter
                if (data.value != null) {
                    doctorAdapter.addDatas(data.value!!)
                }
            }
            is FamousDoctorQueryDto -> {
                title_view.text = data.name
                val doctorAdapter = ChooseFamousDoctorFilterAdapter(context)
                types_view.adapter = doctorAdapter
                if (data.value != null) {
                    doctorAdapter.addDatas(data.value!!)
                }
            }
            is ComingTimeQueryDto -> {
                title_view.text = data.name
                val doctorAdapter = ChooseComingTimeFilterAdapter(context)
                types_view.adapter = doctorAdapter
                if (data.value != null) {
                    doctorAdapter.addDatas(data.value!!)
                }
            }
        }


    }

}
