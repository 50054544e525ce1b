/*
 * Binds a list of doctor cards to a RecyclerView. addDatas replaces or extends the backing list
 * and refreshes everything. onBindViewHolder fills each row with the avatar, text fields, tags and
 * a five-star rating. It also wires two click handlers that start activities with the row's doctor
 * and hospital ids. getItem gives bounds-checked reads, and isUserRole, checked on every bind,
 * decides whether the booking button is hidden.
 */
package com.alvarel.medicalbeauty.ui.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.IndexDoctorDto
import com.alvarel.medicalbeauty.module.subscribe.subscribefacediagnose.SubscribeFaceDiagnoseActivity
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorNoteActivity
import com.alvarel.medicalbeauty.ui.view.DoctorTagView
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.ImageLoader
import com.umeng.analytics.MobclickAgent

class IndexDoctorsAdapter1(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for every position the adapter reports; only addDatas changes it.
     */
    private var datas = ArrayList<IndexDoctorDto>()

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // The row is inflated without a parent, so the root layout params of the item layout are
        // not resolved against the RecyclerView.
        val view = View.inflate(context, R.layout.item_doctors_more, null)
        return ContentViewHolder(view)
    }

    /**
     * Generates a Java overload addDatas(list) in which isClear defaults to true.
     */
    @JvmOverloads
    fun addDatas(dataArray: List<IndexDoctorDto>?,isClear: Boolean = true) {
        // With isClear false the items are appended. With isClear true, a null or empty list
        // leaves the adapter empty.
        if (isClear) datas.clear()
        if (dataArray != null && !dataArray.isEmpty()) {
            datas.addAll(dataArray)
        }
        // Full refresh, so every visible row is rebound rather than only the changed range.
        notifyDataSetChanged()
    }

    fun getItem(position: Int): IndexDoctorDto? {
        // Returns null instead of throwing for positions outside the list, such as -1 or size.
        return if (position < 0 || position >= datas.size) null else datas[position]
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        holder?:return
        val data = datas[position]
        (holder as ContentViewHolder).container.apply {
            try {
                // The !! throws when headerUrl is null; the catch then clears the avatar so a
                // recycled row does not keep the previous doctor's image.
                ImageLoader.loadImageCircle(context, findViewById<ImageView>(R.id.header_view), data.headerUrl!!)
            } catch (e: Exception) {
                e.localizedMessage
                findViewById<ImageView>(R.id.header_view).setImageDrawable(null)
            }

            findViewById<TextView>(R.id.name_view).text = data.nick
            findViewById<TextView>(R.id.job_view).text = data.job
            findViewById<TextView>(R.id.flag_vip).visibility = if (data.authentication ==0) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.hospital_view).text = data.hospital
            // Shows the order count followed by the literal suffix "人".
            findViewById<TextView>(R.id.star_point).text = data.orderNumber.toString() + "人"
            // A null or blank workYears clears the text instead of formatting it into the label
            // string.
            if (data.workYears.isNullOrBlank()) {
                findViewById<TextView>(R.id.years_view).text = null
            } else {
                findViewById<TextView>(R.id.years_view).text = String.format(context.getString(R.string.doctor_activity_label_work_years), data.workYears)
            }
            // A null selfRecordNum is shown as 0.
            findViewById<TextView>(R.id.self_records_view).text = String.format(context.getString(R.string.ask_doctor_label_doctor_note_num), data.selfRecordNum ?: 0)

            findViewById<TextView>(R.id.self_records_view).setOnClickListener {
                MobclickAgent.onEvent(context, "doctor_filter")
                val intent = Intent(context, DoctorNoteActivity::class.java)
                intent.putExtra("doctor_id", data.userId)
                intent.putExtra("hospital_id", data.hospitalId)
                intent.putExtra("user_type", 0)
                context.startActivity(intent)
            }
            if (!isUserRole())
            {
                findViewById<TextView>(R.id.liji_yuyue).visibility = View.GONE
            }
            findViewById<TextView>(R.id.liji_yuyue).setOnClickListener {
                MobclickAgent.onEvent(context, "doctor_reservation")

                val intent = Intent(context, SubscribeFaceDiagnoseActivity::class.java)
                intent.putExtra("doctorId", data.userId?.toInt())
                intent.putExtra("productId", data.hospitalId?.toInt())
                intent.putExtra("type", 1)
                context.startActivity(intent)
            }
            // tags is a comma-separated string, and each piece becomes one DoctorTagView. The
            // container is emptied first because the row view is reused, and it is hidden when
            // there are no tags.
            if (!data.tags.isNullOrBlank())
            {
                findViewById<LinearLayout>(R.id.tags_container).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.tags_container).removeAllViews()
                data.tags!!.split(",").forEach {
                    findViewById<LinearLayout>(R.id.tags_container).addView(DoctorTagView(context, null).setText(it))
                }
            } else {
                findViewById<LinearLayout>(R.id.tags_container).visibility = View.GONE
            }
            val point = data.starPoint
            var rating = 0.0f
            if (!point.isNullOrBlank()) {
                // toFloat throws NumberFormatException on text that is not numeric. A null or
                // blank starPoint gives a rating of 0.
                rating = point!!.toFloat()
            }
            // The whole-star count is the rating truncated toward zero.
            val num = rating.toInt()
            // Reset all five stars before applying the rating
            findViewById<ImageView>(R.id.image1).isEnabled = true
            findViewById<ImageView>(R.id.image1).isSelected = false
            findViewById<ImageView>(R.id.image2).isEnabled = true
            findViewById<ImageView>(R.id.image2).isSelected = false
            findViewById<ImageView>(R.id.image3).isEnabled = true
            findViewById<ImageView>(R.id.image3).isSelected = false
            findViewById<ImageView>(R.id.image4).isEnabled = true
            findViewById<ImageView>(R.id.image4).isSelected = false
            findViewById<ImageView>(R.id.image5).isEnabled = true
            findViewById<ImageView>(R.id.image5).isSelected = false

            // A selected star counts as a full star. A disabled star is the one just past the
            // whole part when the rating has a fraction. For example, 3.5 gives num 3: stars 1–3
            // are selected, star 4 is disabled and star 5 stays reset. A rating of 0.4 disables
            // only star 1, and 5.0 selects all five.
            if (num == 0 && rating > num) findViewById<ImageView>(R.id.image1).isEnabled = false
            if (num >= 1) {
                findViewById<ImageView>(R.id.image1).isEnabled = true
                findViewById<ImageView>(R.id.image1).isSelected = true
                if (rating > num) findViewById<ImageView>(R.id.image2).isEnabled = false
            }
            if (num >= 2) {
                findViewById<ImageView>(R.id.image2).isEnabled = true
                findViewById<ImageView>(R.id.image2).isSelected = true
                if (rating > num) findViewById<ImageView>(R.id.image3).isEnabled = false
            }
            if (num >= 3) {
                findViewById<ImageView>(R.id.image3).isEnabled = true
                findViewById<ImageView>(R.id.image3).isSelected = true
                if (rating > num) findViewById<ImageView>(R.id.image4).isEnabled = false
            }
            if (num >= 4) {
                findViewById<ImageView>(R.id.image4).isEnabled = true
                findViewById<ImageView>(R.id.image4).isSelected = true
                if (rating > num) findViewById<ImageView>(R.id.image5).isEnabled = false
            }
            if (num == 5) {
                findViewById<ImageView>(R.id.image5).isEnabled = true
                findViewById<ImageView>(R.id.image5).isSelected = true
            }
        }
    }

    /**
     * Reads the cached user info on each call; only a type of 1 counts as the user role.
     */
    fun isUserRole()
            = CacheManager.instance.getUserInfo().type == 1

    /**
     * Keeps only the root view, so child views are looked up by id on every bind.
     */
    class ContentViewHolder(val container: View) : RecyclerView.ViewHolder(container)
}
