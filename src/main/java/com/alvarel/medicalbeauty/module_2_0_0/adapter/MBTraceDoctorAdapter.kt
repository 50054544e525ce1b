/*
 * Shows doctors as RecyclerView rows, each filled from one DoctorVo with name, title, round photo,
 * years of practice, hospital, note count, skill and reservation count. The host sets mContext
 * before rows are created and assigns mList, whose setter redraws the list; binding then reads
 * each item by position. Each row wires three taps: the note count opens that doctor's notes, the
 * booking button opens a face-diagnosis booking, and the row itself opens the doctor detail
 * screen.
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
import com.alvarel.medicalbeauty.bean.DoctorVo
import com.alvarel.medicalbeauty.module.subscribe.subscribefacediagnose.SubscribeFaceDiagnoseActivity
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorNoteActivity
import com.alvarel.medicalbeauty.util.ImageLoader
import java.io.Serializable

class MBTraceDoctorAdapter : RecyclerView.Adapter<MBTraceDoctorAdapter.ViewHolder>() {

    var mContext : Context ?= null
    /**
     * Only assigning a new list triggers a redraw; adding to or removing from the same list in
     * place does not notify the RecyclerView.
     */
    var mList : MutableList<DoctorVo> ?= null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Inflates with mContext, so it must be assigned before the RecyclerView asks for its first
     * row.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_doctors_more, parent, false))

    /**
     * A null list counts as empty, so no row is bound, which is what lets onBindViewHolder use
     * mList!!.
     */
    override fun getItemCount(): Int = if (mList != null) mList!!.size else 0

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        bindPhotoOneData(holder, mList!![position])
    }

    /**
     * Every call resets each text and listener, so a recycled row keeps nothing from its earlier
     * doctor; the listeners capture this itemBean.
     */
    private fun bindPhotoOneData(holder: ViewHolder?, itemBean: DoctorVo) {
        if (holder == null) return
        val view = holder.itemView
        if (view == null) return

        view.findViewById<TextView>(R.id.name_view).text = itemBean.name
        view.findViewById<TextView>(R.id.job_view).text = itemBean.jobTitleName
        try {
            // A null imageUrl fails the cast, and header_view is then cleared so a reused row
            // shows no image from before.
            ImageLoader.loadImageCircle(view.context, view.findViewById(R.id.header_view), itemBean.imageUrl as String)
        } catch (e : Exception) {
            e.localizedMessage
            view.findViewById<ImageView>(R.id.header_view).setImageDrawable(null)
        }
        view.findViewById<TextView>(R.id.years_view).text = "从业${itemBean.workDate}年"
        view.findViewById<TextView>(R.id.hospital_view).text = itemBean.hospitalName
        // A noteCount of 3 reads 笔记3篇, and null shows 0 rather than the word null.
        if (null == itemBean.noteCount) {
            view.findViewById<TextView>(R.id.self_records_view).text = "笔记0篇"
        } else {
            view.findViewById<TextView>(R.id.self_records_view).text = "笔记${itemBean.noteCount}篇"
        }
        view.findViewById<TextView>(R.id.self_records_view).setOnClickListener {
            val intent = Intent(view.context, DoctorNoteActivity::class.java)
            // The doctor id leaves under a different key and type per screen: unconverted as
            // doctor_id here, as an Int under doctorId for booking, and as a String for the detail
            // screen.
            intent.putExtra("doctor_id", itemBean.userId as Serializable?)
            intent.putExtra("hospital_id", itemBean.hospitalId)
            intent.putExtra("user_type", 0)
            view.context.startActivity(intent)
        }

        view.findViewById<TextView>(R.id.goodName).text = itemBean.goodSkillName
        view.findViewById<TextView>(R.id.star_point).text = "${itemBean.reservationCount}人"
        view.findViewById<TextView>(R.id.liji_yuyue).setOnClickListener {
            val intent = Intent(view.context, SubscribeFaceDiagnoseActivity::class.java)
            // ?.toInt() leaves a missing id as null, so a null extra is put instead of an
            // exception.
            intent.putExtra("doctorId", itemBean.userId?.toInt() as Serializable?)
            intent.putExtra("productId", itemBean.hospitalId?.toInt() as Serializable?)
            intent.putExtra("type", 1)
            view.context.startActivity(intent)
        }

        view.setOnClickListener {
            val intent = Intent(view.context, DoctorDetailActivity::class.java)
            intent.putExtra("doctor_id", itemBean.userId?.toString())
            view.context.startActivity(intent)
        }

    }

    class ViewHolder(view : View) : RecyclerView.ViewHolder(view)
}
