/*
 * Fills a doctor profile card from an IndexDoctorDto and forwards its follow and call button
 * clicks to listeners set by the host. The host calls initData first, because it wires the click
 * handlers and sets the follow button state, then renders the avatar, texts, counts, tags and a
 * five-star rating; initCertificateInfo can be called on its own. The follow button's selected
 * flag means "not yet followed": renderConcernBtn sets it, a click reports it through
 * onAttentionListener, and onAttentionOperateSuccess flips it once the host's request succeeds.
 * The two record-count views open DoctorNoteActivity only when their count is non-zero.
 */
package com.alvarel.medicalbeauty.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.IndexDoctorDto
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorNoteActivity
import com.alvarel.medicalbeauty.util.ImageLoader
import com.alvarel.medicalbeauty.widget.ShadowView
import kotlinx.android.synthetic.main.view_doctor_detail_card_info.view.*

class DoctorCardView(context: Context, attrs: AttributeSet) : ShadowView(context, attrs) {

    // Supplies ShadowView's card content as a freshly inflated view; with a null root, the layout_
    // parameters on the layout's root element are not applied.
    override fun getCardView(): View {
        return LayoutInflater.from(context).inflate(
            R.layout.view_doctor_detail_card_info, null
        )
    }

    @SuppressLint("SetTextI18n")
    fun initData(data: IndexDoctorDto) {
        // Reports the button's current selected flag, which is true when the doctor is not
        // followed; the click itself does not flip the button, only onAttentionOperateSuccess
        // does.
        add_collect_btn.setOnClickListener {
            onAttentionListener ?. onAttention(it.isSelected)
        }
        add_call_btn.setOnClickListener {
            onAddCallListener?.onAddCall()
        }
        // A null concern counts as 0, meaning not followed.
        renderConcernBtn(data.concern?:0)

        val options = RequestOptions().placeholder(R.drawable.default_head_image).error(R.drawable.default_head_image)
        // A null headerUrl shows the default head image.
        if (data.headerUrl == null) {
            Glide.with(context).load(data.headerUrl).apply(options.circleCrop()).into(header_view)
        } else {
            ImageLoader.loadImageCircle(context, header_view, data.headerUrl!!)
        }
        name_view.text = data.nick
        job_view.text = data.job
        star_point.text = data.starPoint
        // A null, blank or "0" value leaves the label empty; a value such as "8" is formatted into
        // the work-years string.
        if (data.workYears.isNullOrBlank() || data.workYears == "0") {
            years_view.text = ""
        } else {
            years_view.text = String.format(context.getString(R.string.doctor_activity_label_work_years), data.workYears)
        }
        flag_vip.visibility = if (data.doctorAuthentication == 0) View.GONE else View.VISIBLE

        self_records_view.text = String.format(context.getString(R.string.ask_doctor_label_doctor_note_num), data.selfRecordNum)
        // Tapping does nothing while the count is null or 0; otherwise it opens the doctor's own
        // notes with the hospital id, user_type 0 and isDoctor true.
        self_records_view.setOnClickListener {
            if (data.selfRecordNum == null || data.selfRecordNum!!.toInt() == 0) {
                return@setOnClickListener
            }
            val intent = Intent(context, DoctorNoteActivity::class.java)
            intent.putExtra("doctor_id", data.userId)
            intent.putExtra("hospital_id", data.hospitalId)
            intent.putExtra("user_type", 0)
            intent.putExtra("isDoctor", true)
            context.startActivity(intent)
        }
        user_records_view.text = String.format(context.getString(R.string.ask_doctor_label_user_note_num), data.joinRecordNum)
        // Works like the doctor's records view but for user notes: it passes user_type 1 and
        // isDoctor false, and sends no hospital id.
        user_records_view.setOnClickListener {
            if (data.joinRecordNum == null || data.joinRecordNum!!.toInt() == 0) {
                return@setOnClickListener
            }
            val intent = Intent(context, DoctorNoteActivity::class.java)
            intent.putExtra("doctor_id", data.userId)
            intent.putExtra("user_type", 1)
            intent.putExtra("isDoctor", false)
            context.startActivity(intent)
        }

        if (data.tags.isNullOrBlank()) {
            tags_view.visibility = View.GONE
        } else {
            tags_view.visibility = View.VISIBLE
            // Clearing first stops repeated initData calls from stacking tags; a value of "a,b"
            // adds two DoctorTagView children.
            tags_container.removeAllViews()
            data.tags!!.split(",").forEach {
                tags_container.addView(DoctorTagView(context, null).setText(it))
            }
        }
        famous_flag_view.visibility = if (data.famous == 0) View.GONE else View.VISIBLE

        // A null or blank score counts as 0, so all five stars stay enabled and unselected.
        val rating: Float = if (data.starPoint.isNullOrBlank()) 0f else data.starPoint!!.toFloat()
        val fullStars: Int = rating.toInt()
        // Every star is reset first, so a card that is bound twice keeps no state from the
        // previous rating.
        image1.isEnabled = true
        image1.isSelected = false
        image2.isEnabled = true
        image2.isSelected = false
        image3.isEnabled = true
        image3.isSelected = false
        image4.isEnabled = true
        image4.isSelected = false
        image5.isEnabled = true
        image5.isSelected = false

        // A disabled star is the partial one. For 3.5, fullStars is 3: stars 1 to 3 are selected, star 4
        // is disabled and star 5 stays empty. For 0.5 only star 1 is disabled.
        if (fullStars == 0 && rating > fullStars) {
            image1.isEnabled = false
        }
        // Each block re-enables the star that the previous block may have disabled, so only the
        // last partial star stays disabled; for 2.5, block one disables star 2, and block two
        // re-enables and selects it, then disables star 3.
        if (fullStars >= 1) {
            image1.isEnabled = true
            image1.isSelected = true
            if (rating > fullStars) {
                image2.isEnabled = false
            }
        }
        if (fullStars >= 2) {
            image2.isEnabled = true
            image2.isSelected = true
            if (rating > fullStars) {
                image3.isEnabled = false
            }
        }
        if (fullStars >= 3) {
            image3.isEnabled = true
            image3.isSelected = true
            if (rating > fullStars) {
                image4.isEnabled = false
            }
        }
        if (fullStars >= 4) {
            image4.isEnabled = true
            image4.isSelected = true
            if (rating > fullStars) {
                image5.isEnabled = false
            }
        }
        // Only an integer part of exactly 5 selects the fifth star.
        if (fullStars == 5) {
            image5.isEnabled = true
            image5.isSelected = true
        }
    }
    // When this is null, a follow click does nothing.
    var onAttentionListener: OnAttentionListener ? = null
    // Call this after the host's follow or unfollow request succeeds. It flips the button using
    // its current selected flag, then picks the toast from the flipped state, so a selected (not
    // followed) button becomes followed and shows the follow message.
    fun onAttentionOperateSuccess() {
        renderConcernBtn(if (add_collect_btn.isSelected) 1 else 0)
        if (add_collect_btn.isSelected) {
            Toast.makeText(context, "取关成功", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show()
        }
    }

    // 0 marks the button selected and any other value, such as 1, clears it, so the selected flag
    // is always the inverse of the concern flag.
    fun renderConcernBtn(isConcern: Int) {
        if (isConcern == 0) {
            add_collect_btn.isSelected = true
            add_collect_btn.setBackgroundResource(R.drawable.guanzhu_bg)
        } else {
            add_collect_btn.isSelected = false
            add_collect_btn.setBackgroundResource(R.drawable.guanzhu_ed)
        }
    }

    // When this is null, the call button does nothing.
    var onAddCallListener: OnAddCallListener ? = null
    fun initCertificateInfo(no: String ?) {
        // A null number leaves the container at whatever visibility it already has; this method
        // never hides it.
        if (no != null) {
            qualification_certificate_no_container.visibility = View.VISIBLE
            qualification_certificate_no_view.text = no
        }
    }

    interface OnAttentionListener {
        fun onAttention(isAttention: Boolean)
    }

    interface OnAddCallListener {
        fun onAddCall()
    }
}
