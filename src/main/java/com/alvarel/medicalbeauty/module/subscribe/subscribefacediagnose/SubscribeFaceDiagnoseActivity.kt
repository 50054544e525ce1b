/*
 * Runs the screen for booking an in-person consultation with a doctor, and every network result
 * arrives through two HTTP callbacks that dispatch on the request URL. onResume loads the
 * appointment data and the hour and minute config. The appointment response fills the doctor card
 * and builds the tag groups for project, appointment type and channel. Tapping the date asks for
 * the doctor's work hours; that response opens the date dialog, whose callback opens the time
 * dialog. confirmSubscribe validates the form and posts the booking, and a successful save opens
 * the details screen; both the date request and submit need subscribeMessageBean1 to be loaded
 * first.
 */
package com.alvarel.medicalbeauty.module.subscribe.subscribefacediagnose

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.cyvemex.silolib.util.Logger
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.ResponseFaceToFace_DoctorDateListBean
import com.alvarel.medicalbeauty.bean.SubscribeMessageBean1
import com.alvarel.medicalbeauty.bean.SubscribeTimeBean
import com.alvarel.medicalbeauty.bean.YmPubParamVo
import com.alvarel.medicalbeauty.module.login.LoginActivity
import com.alvarel.medicalbeauty.module.message.ChatActivity
import com.alvarel.medicalbeauty.module.message.cache.UserCacheManager
import com.alvarel.medicalbeauty.module.subscribe.mysubscribe.SubscribeDetailsActivity
import com.alvarel.medicalbeauty.ui.view.DoctorTagView1
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CommonUtils
import com.alvarel.medicalbeauty.util.EmojiInputFilter
import com.alvarel.medicalbeauty.util.ImageLoader
import kotlinx.android.synthetic.main.activity_subscribe_face_diagnose.*

/**
 * 约面诊
 **/
class SubscribeFaceDiagnoseActivity : HttpActivity(), DateDialogFragment.DateDialogListener,
        TimeDialogFragment.TimeDialogListener, MianZhenDialogFragment.MianZhenDialogListener {
    // Read from the intent: 1 loads the appointment by doctorId and 2 by productId; any other
    // value sends no appointment request, so subscribeMessageBean1 stays null and the date picker
    // and submit only toast "数据错误！".
    private var type: Int = 0
    private var doctorId: Int = 0
    private var productId: Int = 0
    private var dateDialogFragment: DateDialogFragment? = null
    // Set from the appointment/get response; getDate and confirmSubscribe read its doctorId,
    // hospitalId and goodSkill lists, and onClickRight does nothing while it is null.
    private var subscribeMessageBean1: SubscribeMessageBean1? = null
    // Labels of the project tags currently toggled on, in click order; cleared whenever the
    // project tags are rebuilt.
    private var projectSelectList: ArrayList<String> = ArrayList()
    // Filled by the getSysConfig page responses by stripping the brackets from confValue and
    // splitting it on commas.
    private var hours: List<String>? = null
    private var minutes: List<String>? = null
    // Reassigned each time work-hours data arrives; reading it before the first response throws
    // UninitializedPropertyAccessException.
    lateinit var mDateData: ArrayList<ResponseFaceToFace_DoctorDateListBean>
    // Text of the selected channel tag, or empty when none is selected; tapping the selected tag
    // again empties it.
    var channelSelect: String = ""
    var subscribeTypeSelect: String = ""
    // Starts from the cached user's sex ("男" means true); the loaded appointment data later
    // overwrites it with sex == 1.
    private var isMan: Boolean = CacheManager.getInstance().userInfo.sex == "男"
    private var ymPubParamVo: YmPubParamVo? = null
    // Morning and afternoon availability reported by the date dialog, passed on unchanged to the
    // time dialog.
    private var isAMHasTime: Boolean = false
    private var isPMHasTime: Boolean = false
    // Gets the response's categoryName with a trailing comma, so "A" is stored as "A,".
    private var project: String = ""
    private var categoryIds: String = ""
    // Doctor's chat id (doctorHuanXinId), or empty when absent; onClickRight treats empty as
    // "doctor busy".
    private var phone: String = ""
    private var name: String = ""
    private var img: String = ""
    // Makes the consultation tip dialog appear only on the first tap of the second
    // appointment-type tag during this activity's life.
    var isFirstClick: Boolean = true

    // Only styles the title bar and wires the views here; data loading is in onResume, so it
    // reruns each time the screen returns to the front.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscribe_face_diagnose)
        getTitle_2().setText("约面诊")
        right.setText("与医生沟通")
        right.setBackgroundDrawable(resources.getDrawable(R.drawable.biankuan_connect))
        right.setTextColor(Color.parseColor("#ffffff"))
        initView()
    }

    /**
     * 跳转聊天
     */
    override fun onClickRight() {
        super.onClickRight()
        // Until the appointment response has arrived, the chat button has no effect.
        subscribeMessageBean1?.let { subscribeMessageBean1 ->
            UserCacheManager.save(phone, name, img)
            if (CacheManager.getInstance().isLogin) {// 已登录，跳转
                // An empty chat id cannot open a conversation, so a busy toast replaces
                // navigation.
                if (TextUtils.isEmpty(phone)) showToast("医生在忙，请稍后联系")
                else startActivity(Intent(this@SubscribeFaceDiagnoseActivity, ChatActivity::class.java)
                        .putExtra("userId", if (TextUtils.isEmpty(phone)) "" else phone))
            } else {
                Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show()
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }
    }

    // Reads the intent extras and attaches the listeners; it performs no requests itself.
    fun initView() {
        chooseSex()
        type = intent.getIntExtra("type", 0)
        doctorId = intent.getIntExtra("doctorId", 0)
        productId = intent.getIntExtra("productId", 0)

        subscribe_face_diagnose_data_sex.setOnClickListener {
            // Flipping the local flag and redrawing lets the user override the sex; a later
            // appointment response resets it.
            isMan = !isMan
            chooseSex()
        }

        subscribe_face_diagnose_data_date.setOnClickListener {
            // Requests the work hours for today's date as formatted by CommonUtils.getStrData5;
            // the date dialog opens only once that response arrives.
            getDate(CommonUtils.getStrData5(CommonUtils.getTimeInMillis().toString()))
        }

        //确定预约
        subscribe_face_diagnose_btn.setOnClickListener {
            confirmSubscribe()
        }
        special_beizhu.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length against 80, the same limit as the LengthFilter put on
                // this field in handleEmoj.
                publish_text_num.text = "${special_beizhu.text.length}/80"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        handleEmoj()
    }

    /**
     * emoj处理
     */
    private fun handleEmoj() {
        // Each field gets the emoji filter plus a maximum length: name 10, other project 16,
        // channel nickname 11, remarks 80 characters.
        subscribe_face_diagnose_data_name_edit.filters = arrayOf(EmojiInputFilter(), InputFilter.LengthFilter(10))
        qita_edt.filters = arrayOf(EmojiInputFilter(), InputFilter.LengthFilter(16))
        mb_other_channel_edt.filters = arrayOf(EmojiInputFilter(), InputFilter.LengthFilter(11))
        special_beizhu.filters = arrayOf(EmojiInputFilter(), InputFilter.LengthFilter(80))
    }

    /**
     * 显示性别
     */
    private fun chooseSex() {
        // The selected sex gets clip_shadow_color text and the man1 or woman1 icon, while the
        // other side gets color_CCCCCC and the plain icon.
        if (!isMan) {
            subscribe_face_diagnose_data_man.setTextColor(resources.getColor(R.color.color_CCCCCC))
            subscribe_face_diagnose_data_women.setTextColor(resources.getColor(R.color.clip_shadow_color))
            subscribe_man.background = resources.getDrawable(R.drawable.man)
            subscribe_woman.background = resources.getDrawable(R.drawable.woman1)
        } else {
            subscribe_face_diagnose_data_man.setTextColor(resources.getColor(R.color.clip_shadow_color))
            subscribe_face_diagnose_data_women.setTextColor(resources.getColor(R.color.color_CCCCCC))
            subscribe_man.background = resources.getDrawable(R.drawable.man1)
            subscribe_woman.background = resources.getDrawable(R.drawable.woman)
        }
    }

    // Precondition: subscribeMessageBean1 loaded; the request carries its doctor and hospital ids,
    // and the result reaches showDateDialog through onHttpSuccessResponse.
    fun getDate(dateStr_yyyyMMdd: String) {// 获取面诊日期数据
        if (subscribeMessageBean1 == null) {
            showToast("数据错误！")
            return
        }
        onBody("ym-user/face_to_face/client/doctor_work_hours/getDoctorWorkHoursList", mapOf(
                "workDate" to dateStr_yyyyMMdd,
                "doctorId" to subscribeMessageBean1!!.doctorId.toString(),
                "hospitalId" to subscribeMessageBean1!!.hospitalId.toString(),
                "code" to "1"
        ))
    }

    // Both requests use one URL and differ only in confName, so their responses share a branch in
    // onHttpSuccessPageResponse and are told apart there by confKey.
    private fun getTime() {// 获取所有可预约时间
        onBody("ym-data/system/config/getSysConfig.do", mapOf(
                "confName" to "hour",
                "page" to 1,
                "size" to 10
        ))
        onBody("ym-data/system/config/getSysConfig.do", mapOf(
                "confName" to "minute",
                "page" to 1,
                "size" to 10
        ))
    }

    // If the earlier date dialog still has a live dialog, the new list is pushed into it with
    // dispatchNetData; otherwise a new fragment receives the list as the serializable "dateList"
    // argument.
    fun showDateDialog(date: ArrayList<ResponseFaceToFace_DoctorDateListBean>) {
        mDateData = date
        dateDialogFragment?.let {
            if (it.dialog != null) {
                dateDialogFragment!!.dispatchNetData(date)
                return
            }
        }

        val fragment = DateDialogFragment().also {
            dateDialogFragment = it
            val bundle = Bundle()
            bundle.putSerializable("dateList", date)
            it.arguments = bundle
        }

        fragment.show(supportFragmentManager, "")
    }

    // A new time dialog is created on each call with the trimmed chosen date and the morning and
    // afternoon availability flags.
    fun showTimeDialog() {
        val fragment = TimeDialogFragment()
        val bundle = Bundle()
        val date = subscribe_face_diagnose_data_date.text
        bundle.putString("date", "${date.trim()}")
        bundle.putBoolean("MB_IS_AM", isAMHasTime)
        bundle.putBoolean("MB_IS_PM", isPMHasTime)
        fragment.arguments = bundle
        fragment.show(supportFragmentManager, "")
    }

    /**
     * 预约提交数据
     */
    private fun confirmSubscribe() {
        // The checks run in order and stop at the first failure with a toast, so only one message
        // shows per tap.
        if (TextUtils.isEmpty(subscribe_face_diagnose_data_name_edit.text.toString())) {
            showToast("请输入姓名")
            return
        }
        if (TextUtils.isEmpty(subscribe_face_diagnose_data_phone.text.toString())) {
            showToast("请输入手机号")
            return
        } else if (subscribe_face_diagnose_data_phone.text.toString().trim().length != 11) {
            showToast("手机号长度错误")
            return
        }
        if (TextUtils.isEmpty(subscribe_face_diagnose_data_date.text)) {
            showToast("请设置日期")
            return
        }
        if (TextUtils.isEmpty(subscribe_face_diagnose_data_time.text)) {
            showToast("请设置时间")
            return
        }
        // Either a project tag or text in the other-project field satisfies this check.
        if (projectSelectList.isEmpty() && TextUtils.isEmpty(qita_edt.text)) {
            showToast("请选择项目")
            return
        }
        if (subscribeTypeSelect.isEmpty()) {
            showToast("请选择预约类型")
            return
        }
        // This check and the next require the channel and its nickname to be both filled or both
        // empty.
        if (channelSelect.isNotEmpty()) {
            if (mb_other_channel_edt.text.trim().isEmpty()) {
                showToast("请填写渠道昵称")
                return
            }
        }
        if (mb_other_channel_edt.text.trim().isNotEmpty() && channelSelect.isEmpty()) {
            showToast("请选择咨询渠道")
            return
        }
        if (subscribeMessageBean1 == null) {
            showToast("数据错误！")
            return
        }
        subscribeMessageBean1?.also {
            var categoryNames = ""
            val categoryIds: List<String>? = it.goodSkill?.split(",")
            val names: List<String>? = it.goodSkillName?.split(",")

            // Each selected label is mapped to the id at the same position in goodSkill; with
            // names "A,B,C", ids "5,7,9" and selections [C, A], categoryNames becomes "9,5".
            projectSelectList.forEach {
                val index = names?.indexOfFirst { name ->
                    TextUtils.equals(it, name)
                }
                val index2 = categoryIds?.get(index!!)
                categoryNames += if (categoryNames.isEmpty()) {
                    index2
                } else {
                    ",$index2"
                }
            }
            Logger.i("http--categoryIndexArrStr=$categoryNames")
            // Channel label to code: 微博 gives 1, 微信 gives 2, and any other label, including an
            // empty selection, gives 3.
            val type = when (channelSelect) {
                "微博" -> 1
                "微信" -> 2
                else -> 3
            }
            // Only the label "仅面诊" maps to 1; every other appointment type sends 2.
            val type2 = if (subscribeTypeSelect == "仅面诊") 1 else 2
            // subscribeTime joins the date text, a space, the time text and ":00", so a date D
            // with time 10:30 is sent as "D 10:30:00".
            onBody("ym-user/face_to_face/client/appointment/save", mapOf(
                    "categoryId" to categoryNames,
                    "doctorId" to subscribeMessageBean1!!.doctorId.toString(),
                    "hospitalId" to subscribeMessageBean1!!.hospitalId,
                    "phone" to subscribe_face_diagnose_data_phone.text.toString(),
                    "categoryOther" to qita_edt.text.toString().trim(),
                    "sex" to if (isMan) 1 else 2,
                    "consultChannel" to type,
                    "consultChannelNickName" to mb_other_channel_edt.text.toString().trim(),
                    "subscribeTime" to "${subscribe_face_diagnose_data_date.text.toString()} ${subscribe_face_diagnose_data_time.text}:00",
                    "subscribeType" to type2,
                    "userId" to CacheManager.getInstance().userInfo.id,
                    "userName" to "${subscribe_face_diagnose_data_name_edit.text.toString()}",
                    "userRemarks" to special_beizhu.text.toString().trim()
            ))
        }
    }

    /**
     * 日期回调
     */
    override fun getDateDialogListener(date: String, isAM: Boolean, isPM: Boolean) {
        // An empty date is ignored; otherwise the flags are stored and the time dialog opens at
        // once, so date and time are picked in sequence.
        if (!TextUtils.isEmpty(date)) {
            subscribe_face_diagnose_data_date.text = date
            isAMHasTime = isAM
            isPMHasTime = isPM
            this.showTimeDialog()
        }
    }

    /**
     * 时间回调
     */
    override fun getTimeDialogListener(time: String) {
        // An empty time clears the date only when no time was set yet, so a date never stays on
        // screen without a time; an earlier time keeps both fields.
        if (!TextUtils.isEmpty(time)) {
            subscribe_face_diagnose_data_time.text = time
        } else {
            if (subscribe_face_diagnose_data_time.text.isEmpty())
                subscribe_face_diagnose_data_date.text = ""
        }
    }

    // Reloading on every resume refreshes the screen after returning, for example from login; the
    // hour and minute config is requested each time as well.
    override fun onResume() {
        super.onResume()
        when (type) {
            1 -> onBody("ym-user/face_to_face/client/appointment/get", mapOf(// 定制预约
                    "type" to type,
                    "doctorId" to doctorId
            ))
            2 -> onBody("ym-user/face_to_face/client/appointment/get", mapOf(// 普通预约
                    "type" to type,
                    "productId" to productId
            ))
        }
        this.getTime()
    }

    // Dispatches on the request URL; the page-style config responses arrive in
    // onHttpSuccessPageResponse instead.
    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-user/face_to_face/client/appointment/save" -> {// 预约提交
                showToast("预约成功")
                // The save response body is turned into a string and passed on as the appointment
                // code.
                startActivity(Intent(this, SubscribeDetailsActivity::class.java)
                        .putExtra("appointmentCode", "$any")
                        .putExtra("needToHomeActivity", true))
            }
            "ym-user/face_to_face/client/appointment/get" -> {// 获取预约数据
                any as JSONObject
                // The same JSON object is read twice, as SubscribeMessageBean1 and as
                // YmPubParamVo; the views are filled only when both conversions give non-null
                // objects.
                subscribeMessageBean1 = any.toJavaObject(SubscribeMessageBean1::class.java)
                subscribeMessageBean1?.also {
                    phone = it.doctorHuanXinId ?: ""
                    name = it.doctorName ?: ""
                    img = it.doctorHeadPic ?: ""

                    ymPubParamVo = any.toJavaObject(YmPubParamVo::class.java)
                    ymPubParamVo?.also { ymPubParamVo ->

                        subscribe_face_diagnose_doctor_img!!.let { it1 -> it.doctorHeadPic?.let { pic -> ImageLoader.loadImageCircle(this, it1, pic) } }
                        subscribe_face_diagnose_doctor_name.text = "${it.doctorName} ${it.jobTitleName}"
                        subscribe_face_diagnose_doctor_vip.visibility = if (it.authentication == 1) View.VISIBLE else View.GONE
                        subscribe_face_diagnose_hospital.text = it.hospitalName

                        subscribe_face_diagnose_doctor_project.text = "${it.goodSkillName}"
                        if (!it.goodSkillName.isNullOrBlank()) {
                            // Old tags and selections are cleared first, because each resume
                            // delivers this response again.
                            subscribe_face_diagnose_data_project.removeAllViews()
                            projectSelectList.clear()
                            val projectTags = it.goodSkillName!!.split(",")
                            for (i in projectTags.indices) {
                                subscribe_face_diagnose_data_project.addView(
                                        DoctorTagView1(this, null).setText(projectTags[i]).apply {
                                            // Each tap toggles the tag's label in or out of the
                                            // selection list.
                                            setOnSelectCallback(View.OnClickListener {
                                                val tag = projectTags[i]
                                                if (projectSelectList.contains(tag)) {
                                                    projectSelectList.remove(tag)
                                                } else {
                                                    projectSelectList.add(tag)
                                                }
                                            })
                                        }
                                )
                            }
                        } else subscribe_face_diagnose_data_project.visibility = View.GONE

                        // Appointment types are single-select tags built from the comma-separated
                        // name, and the first is selected when it is created.
                        if (!ymPubParamVo.name.isNullOrBlank()) {
                            // 显示预约类型
                            subscribe_face_diagnose_type.removeAllViews()
                            val nameList = ymPubParamVo.name!!.split(",")
                            for (i in nameList.indices) {
                                val singleview = DoctorTagView1(this@SubscribeFaceDiagnoseActivity, null).apply {
                                    this.setSingleSelectModel(true).setText(nameList[i])
                                    this.cancelable = false
                                    this.setOnSelectCallback(View.OnClickListener {
                                        Logger.i("singleview---click---subscribeIndex=$i")
                                        // Index 1 is the second type tag; the tip dialog fires on
                                        // its first tap only.
                                        if (i == 1 && isFirstClick) {
                                            getmianZhenDialogListener()
                                            isFirstClick = false
                                        }

                                        val tag = nameList[i]
                                        // In single-select mode the tapped tag clears its
                                        // siblings, so only one type shows as selected.
                                        if (this@apply.singleModel) {
                                            resetOthersViewState(subscribe_face_diagnose_type, i)
                                        }
                                        // subscribeTypeSelect takes the tapped label, and
                                        // cancelable = false on these tags means tapping again
                                        // keeps the choice.
                                        if (!TextUtils.equals(subscribeTypeSelect, tag)) {
                                            subscribeTypeSelect = tag
                                        }
                                    })
                                    if (i == 0) {
                                        this.select(true)
                                    }
                                }
                                subscribe_face_diagnose_type.addView(singleview)
                            }
                        } else subscribe_face_diagnose_type.visibility = View.GONE

                        if (!ymPubParamVo.qudaoname.isNullOrBlank()) {
                            // 显示咨询渠道
                            subscribe_face_diagnose_data_qudao.removeAllViews()
                            // The channel choice is cleared on rebuild; unlike the type tags, no
                            // channel is preselected and a second tap deselects.
                            channelSelect = ""
                            val qudaoList = ymPubParamVo.qudaoname!!.split(",")
                            for (i in qudaoList.indices) {
                                val singleview = DoctorTagView1(this@SubscribeFaceDiagnoseActivity, null).apply {
                                    this.setSingleSelectModel(true).setText(qudaoList[i])
                                    this.setOnSelectCallback(View.OnClickListener {
                                        Logger.i("singleview---click---channelIndex=$i")
                                        val tag = qudaoList[i]
                                        if (this@apply.singleModel) {
                                            resetOthersViewState(subscribe_face_diagnose_data_qudao, i)
                                        }
                                        channelSelect = if (TextUtils.equals(channelSelect, tag)) "" else tag
                                    })
                                }
                                subscribe_face_diagnose_data_qudao.addView(singleview)
                            }
                        } else subscribe_face_diagnose_data_qudao.visibility = View.GONE

                        subscribe_face_diagnose_doctor_time.text = it.workDateStr
                        // The server's sex replaces the local choice: 1 means man, anything else
                        // woman.
                        isMan = it.sex == 1
                        chooseSex()
                        subscribe_face_diagnose_data_phone.setText(it.phone)
                        // Commas in the rules text become ";\r\n", so "a,b" is shown as "a;" and
                        // "b" on separate lines.
                        subscribe_face_diagnose_rule.text = it.regulation?.replace(",", ";\r\n") ?: ""
                        it.categoryName?.also {
                            if (!TextUtils.isEmpty(it)) {
                                project = "$it,"
                            }
                        }
                        it.categoryId?.also {
                            if (!TextUtils.isEmpty(it)) {
                                categoryIds = "$it,"
                            }
                        }
                    }

                }
            }
            "ym-user/face_to_face/client/doctor_work_hours/getDoctorWorkHoursList" -> {
                Logger.i("face2face---doctorData=$any")
                // The work-hours response is expected to be a JSON array and is converted to a
                // list of date beans.
                any as JSONArray
                val mArrayList = any.toJavaList(ResponseFaceToFace_DoctorDateListBean::class.java)
                // The converted list is cast to ArrayList because showDateDialog and its
                // Serializable argument take that type.
                showDateDialog(mArrayList as ArrayList<ResponseFaceToFace_DoctorDateListBean>)
            }
        }
    }

    /**
     * 面诊提示对话框
     */
    override fun getmianZhenDialogListener() {
        // The tip dialog is shown with an empty arguments bundle.
        val dialogFragment = MianZhenDialogFragment().also {
            val bundle = Bundle()
            it.arguments = bundle
        }
        dialogFragment.show(supportFragmentManager, "")
    }

    /**
     * 重置单选模式的其他tag view状态
     *
     * @param ll_layout 单选模式都是在同一个父布局中
     */
    fun resetOthersViewState(ll_layout: LinearLayout?, curIndex: Int) {
        // Resets every child except curIndex; each child is cast to DoctorTagView1, so any other
        // child type would throw ClassCastException.
        ll_layout?.let {
            val childCount = it.childCount
            for (i in 0 until childCount) {
                if (curIndex == i) {
                    continue
                }
                val v = ll_layout.getChildAt(i) as DoctorTagView1
                v.reset()
            }
        }
    }

    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        when (url) {
            "ym-data/system/config/getSysConfig.do" -> {
                any as JSONArray
                any.toJavaList(SubscribeTimeBean::class.java).also {
                    // The first element's confKey picks the target list, and the brackets are
                    // removed before splitting, so "[9,10]" becomes ["9", "10"].
                    if (it[0].confKey == "hour") {
                        hours = it[0].confValue!!.replace("[", "").replace("]", "").split(",")
                    } else if (it[0].confKey == "minute") {
                        minutes = it[0].confValue!!.replace("[", "").replace("]", "").split(",")
                    }
                }
            }
        }
    }
}
