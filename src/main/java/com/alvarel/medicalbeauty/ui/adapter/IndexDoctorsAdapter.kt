/*
 * Shows a list of doctor summaries in a RecyclerView, one row per IndexDoctorDto held in an
 * in-memory list. Callers fill or replace that list through addDatas, which always ends by telling
 * the view to redraw. For each row, binding fills in the texts, the visibility flags, a
 * comma-separated tag strip and a five-star rating built from a numeric string. Because row views
 * are recycled, binding resets every star and clears the tag strip before drawing the new row. A
 * tap on the note count records an analytics event and opens DoctorNoteActivity for that row's
 * doctor.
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
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorNoteActivity
import com.alvarel.medicalbeauty.ui.view.DoctorTagView
import com.alvarel.medicalbeauty.util.ImageLoader
import com.umeng.analytics.MobclickAgent

class IndexDoctorsAdapter(val context: Context) : android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder>() {
    /**
     * Backing list for every row; only addDatas changes it, and getItemCount reports its size.
     */
    private val datas = ArrayList<IndexDoctorDto>()

    /**
     * All rows share one layout and one holder type, so viewType is not used.
     */
    public override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val inflate = View.inflate(context, R.layout.item_index_doctors, null)
        return ContentViewHolder(inflate)
    }

    /**
     * If isClear is true the old rows are dropped first, so a null or empty list with isClear true
     * leaves the adapter empty. The redraw call runs even when nothing was added.
     */
    fun addDatas(dataArray: List<IndexDoctorDto>?, isClear: Boolean) {
        if (isClear) {
            datas.clear()
        }
        if (dataArray != null && !dataArray.isEmpty()) {
            datas.addAll(dataArray)
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces the whole list, because it always passes isClear as true.
     */
    fun addDatas(dataArray: List<IndexDoctorDto>?) {
        addDatas(dataArray, true)
    }

    /**
     * Returns null for any index outside the list, including every index while the list is empty.
     * Binding indexes the list directly and does not use this check.
     */
    fun getItem(position: Int): IndexDoctorDto? {
        return if (position in 0..(datas.size - 1)) {
            datas[position]
        } else null
    }

    public override fun getItemCount(): Int {
        return datas.size
    }

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder != null) {
            val data = datas[position]
            val container = (holder as ContentViewHolder).container
            // Any value of famous other than 0 shows the flag.
            if (data.famous == 0) {
                container.findViewById<ImageView>(R.id.famous_flag).visibility = View.GONE
            } else {
                container.findViewById<ImageView>(R.id.famous_flag).visibility = View.VISIBLE
            }
            // A doctor without a picture URL is loaded with an empty string.
            ImageLoader.loadImageCircle(container.context, container.findViewById<ImageView>(R.id.header_view), data.headerUrl ?: "")
            (container.findViewById(R.id.name_view) as TextView).text = data.nick
            (container.findViewById(R.id.job_view) as TextView).text = data.job
            (container.findViewById(R.id.flag_vip) as TextView).visibility = if (data.authentication == 0) View.GONE else View.VISIBLE
            (container.findViewById(R.id.hospital_view) as TextView).text = data.hospital
            (container.findViewById(R.id.star_point) as TextView).text = data.orderNumber.toString()
            // A null or blank value clears the text, so a recycled row does not keep the previous
            // doctor's years.
            if (null == data.workYears || data.workYears!!.isBlank()) {
                (container.findViewById(R.id.years_view) as TextView).text = null
            } else {
                (container.findViewById(R.id.years_view) as TextView).text = String.format(container.context.getString(R.string.doctor_activity_label_work_years), data.workYears)
            }
            (container.findViewById(R.id.self_records_view) as TextView).text = String.format(container.context.getString(R.string.ask_doctor_label_doctor_note_num), if (null == data.selfRecordNum) 0 else data.selfRecordNum)
            (container.findViewById(R.id.self_records_view) as TextView).setOnClickListener(object : View.OnClickListener {
                // This listener is created again on every bind and captures this row's data, so a
                // recycled row opens the doctor it currently shows. user_type is always sent as 0.
                override fun onClick(v: View?) {
                    MobclickAgent.onEvent(container.context, "doctor_filter")
                    val intent = Intent(container.context, DoctorNoteActivity::class.java)
                    intent.putExtra("doctor_id", data.userId)
                    intent.putExtra("hospital_id", data.hospitalId)
                    intent.putExtra("user_type", 0)
                    container.context.startActivity(intent)
                }
            })
            // The strip is hidden for a null or blank tags string.
            val tags = data.tags
            if (tags.isNullOrBlank()) {
                container.findViewById<LinearLayout>(R.id.tags_container).visibility = View.GONE
            } else {
                container.findViewById<LinearLayout>(R.id.tags_container).visibility = View.VISIBLE
                container.findViewById<LinearLayout>(R.id.tags_container).removeAllViews()
                // The old tag views are removed first. Each comma-separated piece then becomes one
                // tag view, so "a,b" gives two tags and "a," gives "a" plus an empty piece.
                tags?.split(",")?.forEach {
                    container.findViewById<LinearLayout>(R.id.tags_container).addView(DoctorTagView(container.context, null).setText(it))
                }
            }
            // A null or blank rating counts as 0, which leaves all five stars enabled and
            // unselected.
            val starPoint = if (data.starPoint.isNullOrBlank()) 0f else java.lang.Float.parseFloat(data.starPoint!!)

            val floor = starPoint.toInt()
            // All five stars are reset first because the holder may still show the previous row's
            // rating.
            container.findViewById<ImageView>(R.id.image1).isEnabled = true
            container.findViewById<ImageView>(R.id.image1).isSelected = false
            container.findViewById<ImageView>(R.id.image2).isEnabled = true
            container.findViewById<ImageView>(R.id.image2).isSelected = false
            container.findViewById<ImageView>(R.id.image3).isEnabled = true
            container.findViewById<ImageView>(R.id.image3).isSelected = false
            container.findViewById<ImageView>(R.id.image4).isEnabled = true
            container.findViewById<ImageView>(R.id.image4).isSelected = false
            container.findViewById<ImageView>(R.id.image5).isEnabled = true
            container.findViewById<ImageView>(R.id.image5).isSelected = false

            // Whole stars are selected; a fractional part disables the following star
            if (floor == 0 && starPoint > floor) {
                container.findViewById<ImageView>(R.id.image1).isEnabled = false
            }
            // Each later block re-enables the star that the block before it disabled. So only the
            // star just after the last whole one stays disabled. For 3.5, floor is 3: stars 1 to 3
            // are selected, star 4 is disabled and star 5 stays plain.
            if (floor >= 1) {
                container.findViewById<ImageView>(R.id.image1).isEnabled = true
                container.findViewById<ImageView>(R.id.image1).isSelected = true
                if (starPoint > floor) {
                    container.findViewById<ImageView>(R.id.image2).isEnabled = false
                }
            }
            if (floor >= 2) {
                container.findViewById<ImageView>(R.id.image2).isEnabled = true
                container.findViewById<ImageView>(R.id.image2).isSelected = true
                if (starPoint > floor) {
                    container.findViewById<ImageView>(R.id.image3).isEnabled = false
                }
            }
            if (floor >= 3) {
                container.findViewById<ImageView>(R.id.image3).isEnabled = true
                container.findViewById<ImageView>(R.id.image3).isSelected = true
                if (starPoint > floor) {
                    container.findViewById<ImageView>(R.id.image4).isEnabled = false
                }
            }
            if (floor >= 4) {
                container.findViewById<ImageView>(R.id.image4).isEnabled = true
                container.findViewById<ImageView>(R.id.image4).isSelected = true
                if (starPoint > floor) {
                    container.findViewById<ImageView>(R.id.image5).isEnabled = false
                }
            }
            // Star 5 is selected only when floor is exactly 5. For a value above 5, such as 6.2,
            // stars 1 to 4 are selected and the floor >= 4 block disables star 5.
            if (floor == 5) {
                container.findViewById<ImageView>(R.id.image5).isEnabled = true
                container.findViewById<ImageView>(R.id.image5).isSelected = true
            }
        }
    }

    /**
     * Keeps the inflated row root, which binding searches for each child view by id on every bind.
     */
    class ContentViewHolder(val container: View) : android.support.v7.widget.RecyclerView.ViewHolder(container)
}
