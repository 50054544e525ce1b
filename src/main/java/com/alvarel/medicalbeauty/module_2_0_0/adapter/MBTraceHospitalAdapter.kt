/*
 * Shows hospitals as RecyclerView rows, each filled from one ResponseResultHospitalBean with name,
 * round image, city and category, note count and reservation count. As with the doctor list,
 * mContext must be set before rows are inflated, and assigning mList redraws every row. Tapping a
 * row opens the hospital detail screen for that item's id and then records an analytics event.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.ResponseResultHospitalBean
import com.alvarel.medicalbeauty.ui.activity.hospital.HospitalDetailActivity
import com.alvarel.medicalbeauty.util.ImageLoader
import com.umeng.analytics.MobclickAgent

class MBTraceHospitalAdapter : RecyclerView.Adapter<MBTraceHospitalAdapter.ViewHolder>() {

    var mContext : Context ?= null
    /**
     * Only a new list assignment calls notifyDataSetChanged; in-place edits need their own notify
     * call.
     */
    var mList : MutableList<ResponseResultHospitalBean> ?= null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hospital_more, parent, false))

    override fun getItemCount(): Int = if (mList != null) mList!!.size else 0

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        bindPhotoOneData(holder, mList!![position])
    }

    private fun bindPhotoOneData(holder: ViewHolder?, itemBean: ResponseResultHospitalBean) {
        if (holder == null) return
        val view = holder.itemView
        if (view == null) return

        view.findViewById<TextView>(R.id.name_view).text = itemBean.orgName
        try {
            // A null imageUrl fails the cast, and the catch clears header_view so a reused row
            // drops the previous hospital's image.
            ImageLoader.loadImageCircle(view.context, view.findViewById(R.id.header_view), itemBean.imageUrl as String)
        } catch (e : Exception) {
            e.localizedMessage
            view.findViewById<ImageView>(R.id.header_view).setImageDrawable(null)
        }
        // City and category share one line, joined by two spaces.
        view.findViewById<TextView>(R.id.hospital_view).text = "${itemBean.cityName}  ${itemBean.categoryName}"
        view.findViewById<TextView>(R.id.self_records_view).text = "笔记${itemBean.noteCount}篇"
        view.findViewById<TextView>(R.id.star_point).text = "${itemBean.reservationCount}人"

        view.setOnClickListener {
            val intent = Intent(view.context, HospitalDetailActivity::class.java)
            // The id is sent as a String extra, not a number.
            intent.putExtra("hospital_id", itemBean.id.toString())
            view.context.startActivity(intent)
            // The event is logged with the row's context after the detail screen has been
            // requested.
            MobclickAgent.onEvent(view.context, "doctor_doctorDetail")
        }
    }

    class ViewHolder(view : View) : RecyclerView.ViewHolder(view)
}
