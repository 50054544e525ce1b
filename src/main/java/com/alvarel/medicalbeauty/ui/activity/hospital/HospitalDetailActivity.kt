/*
 * Shows a hospital's detail screen. The hospital id comes from the launching intent, three
 * requests are posted for detail info, license images and doctor notes, and onHttpSuccessResponse
 * fills the layout by matching each response's URL. The URLs built in the request methods must
 * equal the strings in that when block, since the id is appended in both places. User actions
 * either post more requests under the same id (rating, follow) or start other activities carrying
 * it. isExtend records which description mode is showing, and showNormalDesc and showExtendDesc
 * are the only places that change it.
 */
package com.alvarel.medicalbeauty.ui.activity.hospital

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.cyvemex.silolib.util.Logger
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.HospitalCertificateInfo
import com.alvarel.medicalbeauty.bean.HospitalVo
import com.alvarel.medicalbeauty.bean.IndexDoctorDto
import com.alvarel.medicalbeauty.bean.IndexRecordDto
import com.alvarel.medicalbeauty.module.mall.MallHomeFragment
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorNoteActivity
import com.alvarel.medicalbeauty.ui.activity.doctor.HospitalAddressActivity
import com.alvarel.medicalbeauty.ui.dialog.DefineDialog
import com.alvarel.medicalbeauty.ui.view.CallPointView
import com.alvarel.medicalbeauty.ui.view.HospitalCardView
import com.alvarel.medicalbeauty.util.CollectionUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_hospital.*


/**
 * description: 医院详情界面
 */
class HospitalDetailActivity : HttpActivity(), HospitalCardView.OnAttentionListener, HospitalCardView.OnAddCallListener {

    // Assigned in onCreate before any request or listener uses it. Every URL and intent extra in
    // this class is built from it.
    lateinit var hospitalId: String

    // True while the long description and certificate images are visible. The btn_close handler
    // reads it to pick the opposite mode.
    var isExtend = false
    // Stays null until the info response parses. Until then the map button does nothing.
    var hospitalVo: HospitalVo? = null
    var hospitalLicenseVoList: List<HospitalCertificateInfo>? = null


    // setScrollView must run before initView, because the synthetic view references need the
    // inflated layout. Requests are posted only after the listeners are wired.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScrollView(R.layout.activity_hospital)
        hospitalId = intent.getStringExtra("hospital_id")
        Logger.i("hospitalId---$hospitalId")
        initView()
        getHospitalDetail()
        getDoctorNoteList()
        getHospitalLicense()
        title_2.text = getString(R.string.hospital_activity_title)
    }

    fun initView() {
        btn_close.setOnClickListener(this)
        doctor_note_btn.setOnClickListener(this)
        user_note_btn.setOnClickListener(this)
        go_map_btn.setOnClickListener(this)

        base_info_view.onAttentionListener = this
        base_info_view.onAddCallListener = this
        // Logs an analytics event, then opens the hospital's doctor list under the same
        // "hospital_id" extra.
        base_info_view.onDoctorListBtnClickListener = object : HospitalCardView.OnDoctorListBtnClickListener {
            override fun onClick() {
                MobclickAgent.onEvent(this@HospitalDetailActivity, "doctor_doctorDetail_hospital")
                val intent = Intent(this@HospitalDetailActivity, HospitalDoctorActivity::class.java)
                intent.putExtra("hospital_id", hospitalId)
                startActivity(intent)
            }
        }
    }

    // Builds a rating dialog per tap. Submitting dismisses it and posts the chosen point as the
    // star value. The success toast comes from the "ym-user/doctor/star" case in
    // onHttpSuccessResponse.
    override fun onAddCall() {
        val dialog = DefineDialog(this)
        val callView = CallPointView(this, null)
        dialog.setContentView(callView)
        callView.onSubmitListener = object : CallPointView.OnSubmitListener {
            override fun onSubmit(point: Int) {
                dialog.dismiss()
                onPost("ym-user/doctor/star", mapOf("objId" to hospitalId, "star" to point, "type" to 1))
            }

            override fun onCancel() {
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    // isAttention is not sent, so the same request goes out either way. The card view is told of
    // the result only in the matching success case.
    override fun onAttention(isAttention: Boolean) {
        onPost("ym-user/user/attention/" + hospitalId, mapOf("type" to 3))
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        v?.also {
            when (it.id) {
                R.id.btn_close -> {
                    // Toggles on each tap: collapsed becomes extended and extended becomes
                    // collapsed.
                    if (isExtend) {
                        showNormalDesc()
                    } else {
                        showExtendDesc()
                    }
                }
                R.id.doctor_note_btn -> {
                    val intent = Intent(this@HospitalDetailActivity, DoctorNoteActivity::class.java)
                    intent.putExtra("hospital_id", hospitalId)
                    intent.putExtra("isDoctor", true)
                    startActivity(intent)
                }

                R.id.go_map_btn -> {
                    // Runs only after the info response has set hospitalVo. Copies name,
                    // coordinates (lng into lon), address, city and image into an IndexDoctorDto
                    // passed as the "data" extra.
                    this.hospitalVo?.let {
                        val intent = Intent(this, HospitalAddressActivity::class.java)
                        val doctor = IndexDoctorDto()
                        doctor.hospital = it.orgName
                        doctor.lat = it.lat
                        doctor.lon = it.lng
                        doctor.address = it.address
                        doctor.cityId = it.cityId
                        doctor.headerUrl = it.imageUrl
                        intent.putExtra("data", doctor)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    // Collapsed mode: the arrow rotates on X from 0 to 180 degrees over 500 ms, the short text
    // shows, and the long text and certificate images hide.
    fun showNormalDesc() {
        isExtend = false
        ObjectAnimator.ofFloat(btn_close, "rotationX", 0f, 180f).apply {
            duration = 500
            interpolator = LinearInterpolator()
            start()
        }
        extend_desc_view.visibility = View.GONE
        desc_view.visibility = View.VISIBLE
        qualification_certificate_container.visibility = View.GONE

    }

    // Extended mode: the reverse rotation, from 180 back to 0, shows the long text and the
    // certificates.
    fun showExtendDesc() {
        isExtend = true
        ObjectAnimator.ofFloat(btn_close, "rotationX", 180f, 0f).apply {
            duration = 500
            interpolator = LinearInterpolator()
            start()
        }
        extend_desc_view.visibility = View.VISIBLE
        desc_view.visibility = View.GONE
        qualification_certificate_container.visibility = View.VISIBLE
    }

    // Dispatches on exact string equality of url. The id-bearing cases are rebuilt here from
    // hospitalId, so they match only requests made for this same hospital.
    override fun onHttpSuccessResponse(url: String, response: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, response, reqCode)
        when (url) {
            "ym-user/doctor/star" -> showToast(R.string.doctor_activity_label_add_call_success)
            "ym-hospital/hospital/client/license/" + hospitalId -> {
                // A null body returns before showNormalDesc, so the description mode stays as it
                // was.
                if (response == null) {
                    return
                }
                hospitalLicenseVoList = (response as JSONArray).toJavaList(HospitalCertificateInfo::class.java)
                hospitalLicenseVoList?.apply {
                    if (this.isNotEmpty()) {
                        forEach {
                            val imageView = ImageView(this@HospitalDetailActivity)
                            certificate_container.addView(imageView)
                            // The cast holds because addView gives the child the container's
                            // default LinearLayout params. Each image then gets full width and a
                            // dp_05 bottom margin, so the certificates stack vertically.
                            val layoutParams: LinearLayout.LayoutParams = imageView.layoutParams as LinearLayout.LayoutParams
                            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                            layoutParams.bottomMargin = resources.getDimensionPixelOffset(R.dimen.dp_05)
                            imageView.layoutParams = layoutParams
                            Glide.with(imageView)
                                    .load(it.imageUrl)
                                    .into(imageView)
                        }
                    }
                }
                // Collapses once the certificates are added. The images stay hidden until the user
                // extends the description.
                showNormalDesc()
            }
            "ym-hospital/hospital/client/info/" + hospitalId -> {
                if (response == null) {
                    return
                }
                // toJavaObject can yield null for a body that does not map, which the next check
                // stops at.
                hospitalVo = (response as JSONObject).toJavaObject(HospitalVo::class.java)
                if (hospitalVo == null) {
                    return
                }
                this.hospitalVo?.apply {
                    // The commodity strip shows only when CollectionUtils reports productInfoVos
                    // as non-empty. The horizontal list adapter is set only for a non-null list.
                    hospital_commodity_linear.visibility = if (CollectionUtils.isEmpty(productInfoVos)) View.GONE else View.VISIBLE
                    val linearLayoutManager = LinearLayoutManager(this@HospitalDetailActivity)
                    linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                    hospital_commodity_rv.layoutManager = linearLayoutManager
                    productInfoVos?.let { hospital_commodity_rv.adapter = MallHomeFragment.IhRvAdapter(this@HospitalDetailActivity, it, 99) }
                    hospital_addr.text = address
                    // Both text views get the same description. The two modes differ only in which
                    // view is visible.
                    desc_view.text = description
                    extend_desc_view.text = description
                    base_info_view.initData(this)
                }
                showNormalDesc()
            }
            "ym-user/user/attention/$hospitalId" -> {
                base_info_view.onAttentionOperateSuccess()
            }
            "ym-note/note/doctorNoteList" -> {
                if (response == null) {
                    return
                }
                val list = (response as JSONArray).toJavaList(IndexRecordDto::class.java)
                // With one or more notes the section shows and they are appended. Null or empty
                // hides the whole section.
                if (list != null && list.isNotEmpty()) {
                    doctor_record_container.visibility = View.VISIBLE
                    doctor_notes_view.addAll(list)
                } else {
                    doctor_record_container.visibility = View.GONE
                }
            }
        }
    }


    // Adds nothing beyond the base handling, so failures leave the views as they are.
    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
    }

    fun getHospitalDetail() {
        onPost("ym-hospital/hospital/client/info/" + hospitalId)
    }

    fun getHospitalLicense() {
        onPost("ym-hospital/hospital/client/license/" + hospitalId)
    }

    fun getDoctorNoteList() {
        // Asks only for page 1 with six entries. No later page is requested from this screen.
        onGet("ym-note/note/doctorNoteList", mapOf("hospitalId" to hospitalId, "pageNo" to 1, "pageSize" to 6))
    }
}
