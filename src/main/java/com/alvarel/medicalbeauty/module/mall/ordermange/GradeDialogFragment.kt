/*
 * Shows a centered rating dialog in which the user picks one to five stars for a doctor and,
 * separately, for a hospital. onCreateDialog inflates the layout, binds every view, wires the star
 * and button clicks through initView, draws both rows at one star, then fills the avatars and
 * verification badges from the fragment arguments. Each star tap stores its score in point or
 * point2 and redraws that row. Submit hands both scores to onSubmitListener.
 */
package com.alvarel.medicalbeauty.module.mall.ordermange

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.util.ImageLoader

/**
 * 功能描述:评分
 */
class GradeDialogFragment: DialogFragment() {
    /**
     * Star views are null until onCreateDialog binds them, and every later use dereferences them
     * with !!, so they must not be touched before that.
     */
    private var doctor_star1:ImageView? =null
    private var doctor_star2:ImageView? =null
    private var doctor_star3:ImageView? =null
    private var doctor_star4:ImageView? =null
    private var doctor_star5:ImageView? =null
    private var hospital_star1:ImageView? =null
    private var hospital_star2:ImageView? =null
    private var hospital_star3:ImageView? =null
    private var hospital_star4:ImageView? =null
    private var hospital_star5:ImageView? =null


    private var hospitalImg: ImageView? = null
    private var doctorImg: ImageView? = null

    private var df_grade_doctor_img_is:ImageView? = null//医生认证
    private var df_grade_hospital_img_is:ImageView? = null//机构认证

    private var grade_submit: TextView? =null
    private var grade_cancel: TextView? =null

    /**
     * Doctor score as a string "1" to "5"; point2 holds the hospital score. Both start at "1" to
     * match the first render in onCreateDialog.
     */
    var point="1"
    var point2="1"
    var onSubmitListener: OnSubmitListener? = null
    interface OnSubmitListener {
        fun onSubmit(point: String,point2: String)
        fun onCancel()
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(context, R.style.Dialog)
        val view :View = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_grade, null)
        doctorImg = view.findViewById(R.id.df_grade_doctor_img)//医生头像
        hospitalImg = view.findViewById(R.id.df_grade_hospital_img)//机构logo

        doctor_star1 = view.findViewById(R.id.star1_view_doctor)
        doctor_star2 = view.findViewById(R.id.star2_view_doctor)
        doctor_star3 = view.findViewById(R.id.star3_view_doctor)
        doctor_star4 = view.findViewById(R.id.star4_view_doctor)
        doctor_star5 = view.findViewById(R.id.star5_view_doctor)
        hospital_star1= view.findViewById(R.id.star1_view_hospital)
        hospital_star2= view.findViewById(R.id.star2_view_hospital)
        hospital_star3= view.findViewById(R.id.star3_view_hospital)
        hospital_star4= view.findViewById(R.id.star4_view_hospital)
        hospital_star5= view.findViewById(R.id.star5_view_hospital)

        grade_submit = view.findViewById(R.id.grade_submit)
        grade_cancel = view.findViewById(R.id.grade_cancel)
        df_grade_doctor_img_is = view.findViewById(R.id.df_grade_doctor_img_is)
        df_grade_hospital_img_is = view.findViewById(R.id.df_grade_hospital_img_is)

        // initView must run after the findViewById calls above, because its listeners are attached
        // to the views with !!.
        initView()
        renderDoctorStars("1")
        renderHospitalStars("1")
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCanceledOnTouchOutside(true)
        // Lets the back key dismiss the dialog, alongside the outside-touch cancel set just above.
        setCancelable(true)

        dialog!!.setContentView(view)
        val window = dialog!!.window
        // The size and gravity are set after setContentView, so the dialog wraps the inflated
        // layout and sits in the middle of the screen.
        val lp = window!!.attributes
        lp!!.gravity = Gravity.CENTER
        lp!!.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp

        // arguments!! throws if the fragment was shown without an arguments bundle. The caller
        // must supply doctorImg, hospitalImg, hospitalAuthentication and doctorAuthentication.
        val doctor_img = arguments!!.getString("doctorImg")
        val hosiptal_img = arguments!!.getString("hospitalImg")
        val hospitalAuthentication = arguments!!.getInt("hospitalAuthentication")
        val doctorAuthentication = arguments!!.getInt("doctorAuthentication")

        // Only the value 1 shows the badge. Any other value, including the 0 that getInt returns
        // for a missing key, hides it with INVISIBLE, so the badge keeps its space in the layout.
        if(hospitalAuthentication==1){
            df_grade_hospital_img_is!!.visibility=View.VISIBLE
        }else{
            df_grade_hospital_img_is!!.visibility=View.INVISIBLE
        }
        if(doctorAuthentication==1){
            df_grade_doctor_img_is!!.visibility=View.VISIBLE
        }else{
            df_grade_doctor_img_is!!.visibility=View.INVISIBLE
        }


        ImageLoader.loadImageCircle(context!!,doctorImg!!,doctor_img)
        ImageLoader.loadImageCircle(context!!,hospitalImg!!,hosiptal_img)
        return dialog
    }
    /**
     * Each star records its own rank for its row and redraws only that row. Tapping the same star
     * again leaves the score unchanged.
     */
    fun initView(){
        doctor_star1!!.setOnClickListener {
            point="1"
            renderDoctorStars(point)
        }
        doctor_star2!!.setOnClickListener {
            point="2"
            renderDoctorStars(point)
        }
        doctor_star3!!.setOnClickListener {
            point="3"
            renderDoctorStars(point)
        }
        doctor_star4!!.setOnClickListener {
            point="4"
            renderDoctorStars(point)
        }
        doctor_star5!!.setOnClickListener {
            point="5"
            renderDoctorStars(point)
        }
        hospital_star1!!.setOnClickListener {
            point2="1"
            renderHospitalStars(point2)
        }
        hospital_star2!!.setOnClickListener {
            point2="2"
            renderHospitalStars(point2)
        }
        hospital_star3!!.setOnClickListener {
            point2="3"
            renderHospitalStars(point2)
        }
        hospital_star4!!.setOnClickListener {
            point2="4"
            renderHospitalStars(point2)
        }
        hospital_star5!!.setOnClickListener {
            point2="5"
            renderHospitalStars(point2)
        }

        // Without onSubmitListener (as after recreation) either button just closes the dialog;
        // with it, the listener decides and neither handler dismisses the dialog.
        grade_submit!!.setOnClickListener {
            onSubmitListener?.onSubmit(point,point2) ?: dismiss()
        }
        grade_cancel!!.setOnClickListener {
            onSubmitListener?.onCancel() ?: dismiss()
        }

    }
    /**
     * Selects every star whose rank is at or below the given one by plain string comparison, which
     * follows numeric order for the single-digit ranks "1" to "5". For example, with rank "3",
     * "3".compareTo("1") and "3".compareTo("3") are not negative, so stars 1 to 3 are selected,
     * while "3".compareTo("4") is negative, so stars 4 and 5 are not.
     */
    private fun renderDoctorStars(rank: String) {
        doctor_star1!!.isSelected = rank.compareTo("1") >= 0
        doctor_star2!!.isSelected = rank.compareTo("2") >= 0
        doctor_star3!!.isSelected = rank.compareTo("3") >= 0
        doctor_star4!!.isSelected = rank.compareTo("4") >= 0
        doctor_star5!!.isSelected = rank.compareTo("5") >= 0
    }
    /**
     * Same rule as renderDoctorStars, applied to the hospital stars and point2.
     */
    private fun renderHospitalStars(rank: String) {
        hospital_star1!!.isSelected = rank.compareTo("1") >= 0
        hospital_star2!!.isSelected = rank.compareTo("2") >= 0
        hospital_star3!!.isSelected = rank.compareTo("3") >= 0
        hospital_star4!!.isSelected = rank.compareTo("4") >= 0
        hospital_star5!!.isSelected = rank.compareTo("5") >= 0
    }
}
