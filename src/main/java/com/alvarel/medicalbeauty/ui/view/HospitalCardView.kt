/*
 * Fills a hospital detail card from a HospitalVo and hands its button taps to optional listeners
 * set by the host. initData must run before any tap does anything, because it is the only place
 * click listeners are attached. It also draws the follow button through renderConcernBtn and
 * builds a five-image star rating. The follow button's selected flag holds the follow state: it is
 * selected while attention is 0, and onAttentionOperateSuccess flips it once the host reports
 * success. The notes button opens DoctorNoteActivity itself instead of going through a listener.
 */
package com.alvarel.medicalbeauty.ui.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.HospitalVo
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorNoteActivity
import com.alvarel.medicalbeauty.util.ImageLoader
import com.alvarel.medicalbeauty.widget.ShadowView

class HospitalCardView(context: Context, attrs: AttributeSet) : ShadowView(context, attrs) {

    /**
     * The three listeners are optional, and each tap uses a safe call, so while a listener is null
     * its button does nothing.
     */
    var onDoctorListBtnClickListener: OnDoctorListBtnClickListener? = null

    var onAttentionListener: OnAttentionListener? = null

    var onAddCallListener: OnAddCallListener? = null

    override fun getCardView(): View {
        // Inflated with a null root, so the layout root's layout_* attributes are not applied
        // here.
        return LayoutInflater.from(context).inflate(R.layout.view_hospital_detail_card_info, null)
    }

    /**
     * Flips the follow button: a selected button (attention 0) maps to 1, which renderConcernBtn
     * draws as unselected, and the reverse. A second call flips it back, so call it once per
     * successful operation.
     */
    fun onAttentionOperateSuccess() {
        val attention = if (findViewById<TextView>(R.id.add_collect_btn).isSelected) {
            1
        } else {
            0
        }
        renderConcernBtn(attention)
    }

    /**
     * A null data leaves the card untouched, with no click listeners attached.
     */
    fun initData(data: HospitalVo?) {
        if (data != null) {
            findViewById<TextView>(R.id.doctors_list_view)
                    .setOnClickListener {
                        onDoctorListBtnClickListener?.onClick()
                    }
            findViewById<TextView>(R.id.add_collect_btn)
                    .setOnClickListener {
                        // Passes the selected flag as it is at tap time, which is true while the
                        // hospital is not followed (attention 0).
                        onAttentionListener?.onAttention(findViewById<TextView>(R.id.add_collect_btn).isSelected)
                    }

            findViewById<TextView>(R.id.add_call_btn)
                    .setOnClickListener {
                        onAddCallListener?.onAddCall()
                    }

            findViewById<TextView>(R.id.self_records_view)
                    .setOnClickListener {
                        // With no notes the tap is ignored and no activity starts.
                        if (data.doctorNoteCount == 0) {
                            return@setOnClickListener
                        }
                        val intent = Intent(context, DoctorNoteActivity::class.java)
                        intent.putExtra("hospital_id", data.id)
                        intent.putExtra("isDoctor", true)
                        context.startActivity(intent)
                    }

            //渲染关注按钮
            renderConcernBtn(data.attention)

            // imageUrl must be non-null, or !! throws a NullPointerException.
            ImageLoader.loadImageCircle(context, findViewById<ImageView>(R.id.header_view), data.imageUrl!!)

            findViewById<TextView>(R.id.name_view).text = data.orgName

            findViewById<TextView>(R.id.job_view).text = data.categoryName

            findViewById<TextView>(R.id.star_point).text = data.star

            // The VIP flag shows for any twoCertificate value other than 0.
            findViewById<ImageView>(R.id.flag_vip).visibility = if(data.twoCertificate==0) View.GONE else View.VISIBLE

            findViewById<TextView>(R.id.self_records_view).text = String.format(context.getString(R.string.ask_doctor_label_doctor_note_num), data.doctorNoteCount)

            //设置评分
            val star = data.star
            // star must be non-null and numeric, or !! or toFloat throws.
            val starNum = star!!.toFloat()
            // Truncates toward zero: star "3.5" gives starNum 3.5 and fullStarCount 3.
            val fullStarCount = starNum.toInt()
            // Reset all five images first, so a card filled again with a lower rating keeps no
            // earlier selection or disabled image.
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

            //第1个
            if (fullStarCount == 0) {
                //表示小于1颗星
                if (starNum > fullStarCount) {
                    // Ratings between 0 and 1, such as 0.4, leave no image selected and only
                    // disable image1.
                    findViewById<ImageView>(R.id.image1).isEnabled = false
                }
            }

            //第一个
            if (fullStarCount >= 1) {
                findViewById<ImageView>(R.id.image1).isEnabled = true
                findViewById<ImageView>(R.id.image1).isSelected = true
                //有半个星
                if (starNum > fullStarCount) {
                    findViewById<ImageView>(R.id.image2).isEnabled = false
                }
            }
            //第二个
            if (fullStarCount >= 2) {
                findViewById<ImageView>(R.id.image2).isEnabled = true
                findViewById<ImageView>(R.id.image2).isSelected = true
                if (starNum > fullStarCount) {
                    findViewById<ImageView>(R.id.image3).isEnabled = false
                }
            }

            //第三个
            if (fullStarCount >= 3) {
                findViewById<ImageView>(R.id.image3).isEnabled = true
                findViewById<ImageView>(R.id.image3).isSelected = true
                if (starNum > fullStarCount) {
                    findViewById<ImageView>(R.id.image4).isEnabled = false
                }
            }

            //第4个
            if (fullStarCount >= 4) {
                findViewById<ImageView>(R.id.image4).isEnabled = true
                findViewById<ImageView>(R.id.image4).isSelected = true
                if (starNum > fullStarCount) {
                    findViewById<ImageView>(R.id.image5).isEnabled = false
                }
            }

            //第5个
            if (fullStarCount == 5) {
                findViewById<ImageView>(R.id.image5).isEnabled = true
                findViewById<ImageView>(R.id.image5).isSelected = true
            }
        }
    }

    /**
     * 0 means not followed: the button is then selected with guanzhu_bg. Any other value clears
     * the selection and uses guanzhu_ed. onAttentionOperateSuccess relies on this mapping.
     */
    fun renderConcernBtn(isConcern: Int) {
        if (isConcern == 0) {
            findViewById<TextView>(R.id.add_collect_btn).isSelected = true
            findViewById<TextView>(R.id.add_collect_btn).setBackgroundResource(R.drawable.guanzhu_bg)
        } else {
            findViewById<TextView>(R.id.add_collect_btn).isSelected = false
            findViewById<TextView>(R.id.add_collect_btn).setBackgroundResource(R.drawable.guanzhu_ed)
        }
    }

    interface OnDoctorListBtnClickListener {
        fun onClick()
    }

    interface OnAttentionListener {
        fun onAttention(isAttention: Boolean)
    }

    interface OnAddCallListener {
        fun onAddCall()
    }

}
