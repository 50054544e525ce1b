/*
 * Shows one doctor's detail page. onCreate reads doctor_id from the intent, and refreshView sends
 * four GET requests through HttpActivity's onGet. onHttpSuccessResponse matches each response by
 * its URL path and fills the profile, certificate, doctor-note and user-note sections. Clicks on
 * the registered buttons go to onClick by view id, and the doctor card calls onAttention and
 * onAddCall, which post to the server. The detail response fills doctorDto, phone, name and img,
 * which the map, hospital and chat buttons then read. A successful rating runs refreshView again,
 * so every section reloads.
 */
package com.alvarel.medicalbeauty.ui.activity.doctor

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.Toast

import com.alibaba.fastjson.JSONArray
import com.bumptech.glide.Glide
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.DoctorCertificateClientVo
import com.alvarel.medicalbeauty.bean.IndexDoctorDto
import com.alvarel.medicalbeauty.bean.IndexRecordDto
import com.alvarel.medicalbeauty.bean.WaterFallDto
import com.alvarel.medicalbeauty.module.login.LoginActivity
import com.alvarel.medicalbeauty.module.mall.MallHomeFragment
import com.alvarel.medicalbeauty.module.message.ChatActivity
import com.alvarel.medicalbeauty.module.message.cache.UserCacheManager
import com.alvarel.medicalbeauty.module.subscribe.subscribefacediagnose.SubscribeFaceDiagnoseActivity
import com.alvarel.medicalbeauty.ui.activity.hospital.HospitalDetailActivity
import com.alvarel.medicalbeauty.ui.dialog.DefineDialog
import com.alvarel.medicalbeauty.ui.view.CallPointView
import com.alvarel.medicalbeauty.ui.view.DoctorCardView
import com.alvarel.medicalbeauty.ui.view.RecordWaterFallFlowView
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CollectionUtils
import com.alvarel.medicalbeauty.util.ImageLoader
import com.alvarel.medicalbeauty.util.JsonUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_doctor.*


class DoctorDetailActivity : HttpActivity(), DoctorCardView.OnAttentionListener, DoctorCardView.OnAddCallListener {

    // Set once in onCreate. It is sent as userId, doctorId or objId in every request and is also
    // part of the attention path.
    lateinit var doctorId: String
    // Stays null until the getDoctor response parses. While it is null, the map and hospital
    // buttons do nothing.
    var doctorDto: IndexDoctorDto? = null
    // phone, name and img stay empty until the detail response arrives. An empty phone stops the
    // chat button from opening ChatActivity.
    private var phone = ""
    private var name = ""
    private var img = ""

    // Holds the last certificate list received; only its first entry is displayed.
    var certificateClientVos: List<DoctorCertificateClientVo>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doctor)

        // doctorId is lateinit, so it must be assigned here before refreshView builds any request
        // from it.
        doctorId = intent.getStringExtra("doctor_id")
        title_2.text = getString(R.string.doctor_activity_title)

        refreshView()
        initView()
    }

    // The four requests are independent and may answer in any order, because each response is
    // handled on its own by URL.
    fun refreshView() {
        getDoctorDetail()
        getDoctorCertificateInfo()
        getDoctorNoteList()
        getUserNoteList()
    }

    // Registers this activity as the click listener for five buttons, handled in onClick, and as
    // the card's attention and rating listener.
    fun initView() {
        btn_close.setOnClickListener(this)
        doctor_note_btn.setOnClickListener(this)
        user_note_btn.setOnClickListener(this)
        go_map_btn.setOnClickListener(this)
        go_hospital_btn.setOnClickListener(this)
        base_info_view.onAttentionListener = this
        base_info_view.onAddCallListener = this

        doctor_btn_subscribe.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isLogin()) {
                    MobclickAgent.onEvent(this@DoctorDetailActivity, "doctor_reservation")
                    // doctorId.toInt() requires the id to parse as an Int. Type 1 and the numeric
                    // id are passed to the booking screen.
                    startActivity(
                        Intent(
                            this@DoctorDetailActivity,
                            SubscribeFaceDiagnoseActivity::class.java
                        ).putExtra("type", 1).putExtra("doctorId", doctorId.toInt())
                    )
                } else {
                    // Without a login, the user gets a toast and is sent to LoginActivity instead
                    // of the booking screen.
                    Toast.makeText(this@DoctorDetailActivity, "请先登录", Toast.LENGTH_SHORT).show()
                    startActivity(
                        Intent(
                            this@DoctorDetailActivity,
                            LoginActivity::class.java
                        )
                    )
                }
            }
        })

        // An already collected note sends type 2 to cancel; otherwise it sends type 1 to add.
        // onHttpSuccessResponse here has no branch for this path.
        doctor_notes_view.onCollectListener = object : RecordWaterFallFlowView.OnCollectListener {
                override fun onCollect(data: IndexRecordDto) {
                    onGet(
                        "ym-note/note/collect", mapOf(
                            "noteId" to data.id,
                            "type" to if (data.collected) 2 else 1 // 1 添加，2 取消
                        )
                    )
                }
            }
        doctor_btn_apply_ask.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //在线问诊的数据保存
                UserCacheManager.save(phone, name, img)
                // This check uses CacheManager's isLogin, while the booking button uses isLogin().
                if (CacheManager.getInstance().isLogin) {
                    // phone is empty while the detail response is pending or when the doctor has
                    // no phone. A toast is shown instead of opening the chat.
                    if (TextUtils.isEmpty(phone)) {
                        showToast("医生在忙，请稍后联系")
                    } else {
                        startActivity(
                            Intent(
                                this@DoctorDetailActivity,
                                ChatActivity::class.java
                            ).putExtra(
                                "userId", if (TextUtils.isEmpty(phone))
                                    ""
                                else
                                    phone
                            )
                        )
                    }

                } else {
                    Toast.makeText(this@DoctorDetailActivity, "请先登录", Toast.LENGTH_SHORT).show()
                    startActivity(
                        Intent(
                            this@DoctorDetailActivity,
                            LoginActivity::class.java
                        )
                    )
                }
            }
        })

        // Users who are not in the user role never see the booking button.
        if (!isUserRole()) {
            doctor_btn_subscribe.visibility = View.GONE
        }
    }

    // Opens a CallPointView inside a DefineDialog. Both submit and cancel close the dialog. A
    // submitted score is posted with type 2, and the success branch for that path shows a toast
    // and reloads the page.
    override fun onAddCall() {
        val dialog = DefineDialog(this)
        val mView = CallPointView(this, null)
        dialog.setContentView(mView)
        mView.onSubmitListener = object : CallPointView.OnSubmitListener {

            override fun onSubmit(point: Int) {
                dialog.dismiss()
                onPost("ym-user/doctor/star", mapOf("objId" to doctorId, "star" to point, "type" to 2))
            }

            override fun onCancel() {
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    override fun onAttention(isAttention: Boolean) {
        // The path includes doctorId, and the success branch matches the same interpolated string
        // before it tells the card the operation succeeded.
        onPost("ym-user/user/attention/$doctorId", mapOf("type" to 2))
    }

    // True while the long description is shown. btn_close flips it through showNormalDesc or
    // showExtendDesc.
    var isExtend = false
    override fun onClick(view: View?) {
        // The base class handles the click first; the view ids below are handled afterwards.
        super.onClick(view)

        when (view?.id) {
            // Both note buttons open DoctorNoteActivity and differ only in user_type: 0 for the
            // doctor's notes, 1 for users' notes. hospital_id is null if the detail has not loaded
            // yet.
            R.id.doctor_note_btn -> {
                MobclickAgent.onEvent(this, "doctor_doctorDetail")
                val intent = Intent(this, DoctorNoteActivity::class.java)
                intent.putExtra("doctor_id", doctorId)
                intent.putExtra("hospital_id", doctorDto?.hospitalId)
                intent.putExtra("user_type", 0)
                intent.putExtra("isDoctor", true)
                startActivity(intent)
            }
            R.id.user_note_btn -> {
                MobclickAgent.onEvent(this, "doctor_doctorDetail")
                val intent = Intent(this, DoctorNoteActivity::class.java)
                intent.putExtra("doctor_id", doctorId)
                intent.putExtra("hospital_id", doctorDto?.hospitalId)
                intent.putExtra("user_type", 1)
                intent.putExtra("isDoctor", true)
                startActivity(intent)
            }
            R.id.go_map_btn -> {
                // The whole dto is passed as the "data" extra, so IndexDoctorDto must be
                // Serializable or Parcelable for putExtra to accept it.
                doctorDto?.run {
                    MobclickAgent.onEvent(this@DoctorDetailActivity, "doctor_doctorDetail_hospital")
                    val intent = Intent(this@DoctorDetailActivity, HospitalAddressActivity::class.java)
                    intent.putExtra("data", this)
                    startActivity(intent)
                }
            }
            R.id.go_hospital_btn -> {
                doctorDto?.run {
                    // Runs only when a hospitalId exists. A browse log with pageType 4, the
                    // hospital id and the login token is sent before the hospital page opens.
                    hospitalId?.apply {
                        onBody(
                            "ym-user/browse/client/browseLog/save", mapOf(
                                "attentionCount" to CacheManager.getInstance().token,
                                "pageId" to hospitalId,
                                "pageType" to 4
                            )
                        )
                        MobclickAgent.onEvent(this@DoctorDetailActivity, "doctor_doctorDetail_hospital")
                        val intent = Intent(this@DoctorDetailActivity, HospitalDetailActivity::class.java)
                        intent.putExtra("hospital_id", doctorDto?.hospitalId)
                        startActivity(intent)
                    }
                }
            }
            R.id.btn_close -> {
                if (isExtend) {
                    showNormalDesc()
                } else {
                    showExtendDesc()
                }
            }
        }
    }

    // Collapses the description: the short text is shown, and the long text and certificate block
    // are hidden. btn_close rotates from 0 to 180 degrees over 500 ms.
    fun showNormalDesc() {

        isExtend = false
        val count = ObjectAnimator.ofFloat(btn_close, "rotationX", 0f, 180f)
        extend_desc_view.visibility = View.GONE
        desc_view.visibility = View.VISIBLE
        qualification_certificate_container.visibility = View.GONE
        count.duration = 500
        count.interpolator = LinearInterpolator()
        count.start()
    }

    fun showExtendDesc() {

        isExtend = true
        // The rotation runs in the opposite direction to showNormalDesc, so btn_close turns back
        // from 180 to 0 degrees.
        val count = ObjectAnimator.ofFloat(btn_close, "rotationX", 180f, 0f)
        extend_desc_view.visibility = View.VISIBLE
        desc_view.visibility = View.GONE
        // The certificate block is only shown when a certificate number is present
        if (qualification_certificate_no_activity_view.text.toString().isBlank()) {
            qualification_certificate_container.visibility = View.GONE
        } else {
            qualification_certificate_container.visibility = View.VISIBLE
        }

        count.duration = 500
        count.interpolator = LinearInterpolator()
        count.start()
    }

    // Each branch matches one request path. The getDoctor, certificate and note branches return
    // early on null data, which leaves that section as it was.
    override fun onHttpSuccessResponse(url: String, data: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, data, reqCode)

        when (url) {
            "ym-user/doctor/star" -> {
                showToast(R.string.doctor_activity_label_add_call_success)
                // The reload refreshes all four sections so the card shows the new rating.
                refreshView()
            }
            "ym-user/doctor/getDoctor" -> {
                if (data == null) return

                // The response is turned back into a JSON string and parsed into IndexDoctorDto.
                // If the parse yields null, the method stops at the next line.
                doctorDto = JsonUtils.getInstance(JsonUtils.getJsonStr(data), IndexDoctorDto::class.java)
                val doctor = doctorDto ?: return

                base_info_view.initData(doctor)
                // logo, phone, headerUrl and nick must be non-null in the
                // response. Each !! throws otherwise.
                ImageLoader.loadImageCircle(this, hospital_icon, doctor.logo!!)
                hospital_name.text = doctor.hospital
                hospital_addr.text = doctor.address
                // The hospital badge is shown only when hopitalAuthentication equals 1.
                hospital_icon_is.visibility = if (doctor.hopitalAuthentication == 1) View.VISIBLE else View.GONE
                desc_view.text = doctor.description
                extend_desc_view.text = doctor.description
                phone = doctor.phone!!
                img = doctor.headerUrl!!
                name = doctor.nick!!
                // The product strip is hidden when CollectionUtils reports the list empty, and the
                // horizontal layout manager is set again on every load.
                doctor_commodity_linear.visibility =
                        if (CollectionUtils.isEmpty(doctor.productInfoVos)) View.GONE else View.VISIBLE
                val layoutManager = LinearLayoutManager(this)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                doctor_commodity_rv.layoutManager = layoutManager
                doctor.productInfoVos?.let {
                    // The adapter is replaced only when productInfoVos is non-null.
                    doctor_commodity_rv.adapter = MallHomeFragment.IhRvAdapter2(this, it, 99)
                }

                // Every detail load resets the description to its collapsed state, including the
                // reload after a rating.
                showNormalDesc()
            }
            "ym-user/doctor/getDoctorCertificateList" -> {
                if (data == null) return

                // data is cast to JSONArray, and the cast throws if the response has another
                // shape.
                certificateClientVos = (data as JSONArray).toJavaList(DoctorCertificateClientVo::class.java)
                certificateClientVos?.let {
                    // An empty list returns early, which leaves any certificate views already
                    // shown in place.
                    if (it.isEmpty()) return
                    // Only the first certificate is used. Its code fills the card and the number
                    // view, and showExtendDesc checks that view to decide whether the block
                    // appears.
                    base_info_view.initCertificateInfo(it[0].code)
                    qualification_certificate_no_activity_view.text = it[0].code
                    // Old images are cleared first so that a reload does not duplicate them.
                    certificate_container.removeAllViews()
                    if (!it[0].imageUrl.isNullOrEmpty()) {
                        for (image in it[0].imageUrl!!) {
                            // Each URL gets its own ImageView. The width is set after addView
                            // because the container supplies default layout params when the view
                            // is added.
                            val imgView = ImageView(this)
                            certificate_container.addView(imgView)
                            val layoutParams = imgView.layoutParams
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                            imgView.layoutParams = layoutParams
                            Glide.with(imgView).load(image).into(imgView)
                        }
                    }
                }
            }
            "ym-user/user/attention/$doctorId" -> {
                // Matches only while doctorId is the same one used to build the request path.
                base_info_view.onAttentionOperateSuccess()
            }
            "ym-note/note/doctorNoteList" -> {
                if (data == null) return
                // With pageSize 6, at most one page of six doctor notes is expected here.
                val doctorNotes = (data as JSONArray).toJavaList(IndexRecordDto::class.java)
                // With no doctor notes the whole section is hidden. Otherwise the notes replace
                // those shown, as refreshView loads them again after a rating.
                if (doctorNotes == null || doctorNotes.isEmpty()) {
                    doctor_record_container.visibility = View.GONE
                } else {
                    doctor_record_container.visibility = View.VISIBLE
                    doctor_notes_view.addAll(doctorNotes, true)
                }
            }
            "ym-note/note/userNoteList" -> {
                if (data == null) return
                // User notes are parsed into an array through JsonUtils, while doctor notes go
                // through a JSONArray.
                val userNotes = JsonUtils.getInstance(
                    JsonUtils.getJsonStr(data),
                    Array<IndexRecordDto>::class.java
                )
                if (userNotes == null || userNotes.isEmpty()) {
                    user_record_container.visibility = View.GONE
                } else {
                    user_record_container.visibility = View.VISIBLE
                    // The old cards are cleared before adding, so the new notes replace them.
                    user_notes_view.clear()
                    user_notes_view.addAll(userNotes as Array<WaterFallDto>)
                }
            }
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
    }

    fun getDoctorDetail() {

        // The doctor's id is sent under the key userId.
        onGet("ym-user/doctor/getDoctor", mapOf("userId" to doctorId))
    }

    fun getDoctorCertificateInfo() {

        // This request also sends the doctor's id as userId.
        onGet("ym-user/doctor/getDoctorCertificateList", mapOf("userId" to doctorId))
    }

    fun getDoctorNoteList() {

        // Requests the first page of six doctor notes.
        onGet("ym-note/note/doctorNoteList", mapOf("doctorId" to doctorId, "pageNo" to 1, "pageSize" to 6))
    }

    fun getUserNoteList() {

        // Requests the first page of six user notes about this doctor.
        onGet("ym-note/note/userNoteList", mapOf("doctorId" to doctorId, "pageNo" to 1, "pageSize" to 6))
    }
}
