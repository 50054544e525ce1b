/*
 * Collects a face-to-face consultation review and posts it to the server, using one of two layouts
 * chosen by isUserRole(). onCreate inflates the layout. initView then reads the appointment code,
 * doctor id and record id from the launching Intent and wires the character counters. initListener
 * hooks up the tag buttons, the surgery-suggestion radio group and the submit button. Tag clicks
 * add or remove string tags in the current role's list, requestSubmitCommentApi joins that list
 * and the form text into one request body, and a success reply for the same path finishes with
 * RESULT_OK.
 */
package com.alvarel.medicalbeauty.module.subscribe.feedback

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import android.widget.RadioButton
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.util.CacheManager
import java.util.ArrayList
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_feedback_doctor.*
import kotlinx.android.synthetic.main.activity_feedback_user.*

/**
 * 反馈
 */
class FeedbackActivity : HttpActivity(){

    // Set in initView to 0 when the Intent has no "doctorId" extra; the -1 fallback of getIntExtra
    // is the value requestSubmitCommentApi rejects for the user role.
    private var doctorId = 0
    // Becomes -1 when the Intent has no "id" extra, and -1 blocks submission; otherwise it is sent
    // as the "id" field.
    private var feedbackId: Int? = null
    // 医师手术建议（单选：1-需要手术，2-暂不需要手术）
    var mDoctorSuggestCheckBoxSelect = 1

    // 医师面诊标签选择
    var mDoctorCommentTagSelectList: ArrayList<String> = ArrayList()
    // 用户面诊标签选择
    var mUserCommentTagSelectList: ArrayList<String> = ArrayList()
    // 预约码
    private var appointmentCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The chosen layout decides which synthetic view ids resolve, so the role-specific lookups
        // below use ?. for views that belong to the other layout.
        setContentView(if (isUserRole()) R.layout.activity_feedback_user else R.layout.activity_feedback_doctor)
        title_2.text = "面诊评价"
        initView()
        initListener()
    }

    // Back navigation returns RESULT_OK, the same result code as a successful submit.
    override fun onClickLeft() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * 事件初始化
     */
    private fun initListener() {
        if(!isUserRole()){
            // Maps the checked button to 1 or 2; any other id keeps the previous value, and the
            // default 1 holds until the user picks.
            doctor_suggest_radioGroup?.setOnCheckedChangeListener { _, i ->
                when (i) {
                    R.id.feedback_doctor_cv_btn_need -> mDoctorSuggestCheckBoxSelect = 1
                    R.id.feedback_doctor_cv_btn_not_need -> mDoctorSuggestCheckBoxSelect = 2
                }
            }
            // Doctor layouts have two tag rows, numbered from 1 and from 4.
            setLayoutChildListener(doctor_commentTags_layout1, 1)
            setLayoutChildListener(doctor_commentTags_layout2, 2)
            doctor_feedback_submit_btn?.setOnClickListener {
                requestSubmitCommentApi()
            }
        }else{
            // User layouts have three tag rows, numbered from 1, 4 and 7.
            setLayoutChildListener(feedback_user_tag_layout1, 1)
            setLayoutChildListener(feedback_user_tag_layout2, 2)
            setLayoutChildListener(feedback_user_tag_layout3, 3)
            feedback_submit_btn?.setOnClickListener {
                requestSubmitCommentApi()
            }
        }
    }

    /**
     * 请求提交评价信息
     */
    private fun requestSubmitCommentApi() {
        // Rejects the submit when the record id fell back to -1 or, for users, when doctorId is
        // -1; a doctorId of 0 still passes.
        if (((null != feedbackId) && (feedbackId == -1))
            || (isUserRole() && doctorId == -1)
        ) {
            showToast("数据错误~")
            return
        }

        val requestParams = HashMap<String, Any?>()
        if (isUserRole()) {
            val userAdvice = feedback_user_bianmei_advice_edt.text.toString().trim()
            // A user must choose at least one tag or type some advice; either one alone is enough.
            if (mUserCommentTagSelectList.isEmpty() && userAdvice.isEmpty()) {
                showToast("评价内容不得为空")
                return
            }
            var userAdviceSb = ""
            // Joins the tags with commas in click order, so selecting 5 then 1 gives "5,1"; an
            // empty list gives "".
            mUserCommentTagSelectList.forEachIndexed { index, tag ->
                if (index != 0) {
                    userAdviceSb += ","
                }
                userAdviceSb += tag
            }
            requestParams["consultateRecord"] = userAdvice
            requestParams["doctorId"] = doctorId
            requestParams["doctorTags"] = userAdviceSb
        } else {
            var tagSelectStr = ""
            mDoctorCommentTagSelectList.forEachIndexed { index, tag ->
                if (index != 0) {
                    tagSelectStr += ","
                }
                tagSelectStr += tag
            }
            // Suggestion 1 (surgery needed) is sent as "A", and any other value as "B".
            requestParams["userIsOperation"] = if (mDoctorSuggestCheckBoxSelect == 1) "A" else "B"
            requestParams["doctorFeedback"] = "1"
            val operationProposal = feedback_doctor_shoushu_advice_edt.text.toString()
            requestParams["operationProposal"] = operationProposal.trim()
            requestParams["userTags"] = tagSelectStr
            val remark = feedback_doctor_bianmei_advice_edt.text.toString()
            requestParams["remark"] = remark.trim()
        }
        requestParams["appointmentCode"] = appointmentCode
        // By this point feedbackId is the Intent's "id", because -1 has already returned early.
        requestParams["id"] = feedbackId
        requestParams["userId"] = CacheManager.getInstance().userInfo.id
        // The reply arrives in onHttpSuccessResponse, matched by this same path string.
        onBody("ym-user/face_to_face/client/feedback/add", requestParams)
    }

    /**
     * 设置子布局点击事件
     */
    private fun setLayoutChildListener(layout: LinearLayout?, type: Int) {
        // A null layout, such as a row absent from the current role's layout, is skipped.
        layout ?: return
        for (childIndex in 0 until layout.childCount) {
            val childAt = layout.getChildAt(childIndex)
            // Tags encode row and position: row 1 starts at 1, row 2 at 4, and any other type at
            // 7, so the second child of row 2 gets 5. Numbers stay distinct across rows while each
            // row has at most three children.
            childAt.tag = when (type) {
                1 -> childIndex + 1
                2 -> childIndex + 4
                else -> childIndex + 7
            }
            childAt.setOnClickListener {
                // The list is chosen on each click from the role, so one listener body serves both
                // layouts.
                var tagLists = mDoctorCommentTagSelectList
                if (isUserRole()) {
                    tagLists = mUserCommentTagSelectList
                }
                // Only RadioButton children toggle; other children get a tag, but clicking them
                // changes nothing.
                if (it is RadioButton) {
                    // Selection state lives in the list, not in the button: a tag already present
                    // is removed and drawn unchecked in red, otherwise it is added and drawn
                    // checked in white.
                    if (!tagLists.contains(childAt.tag.toString())) {
                        it.isChecked = true
                        it.setTextColor(childAt.resources.getColor(R.color.white))
                        tagLists.add(childAt.tag.toString())
                    } else {
                        it.isChecked = false
                        it.setTextColor(childAt.resources.getColor(R.color.color_FF6161))
                        tagLists.remove(childAt.tag.toString())
                    }
                }
            }
        }
    }

    /**
     * view 初始化
     */
    private fun initView() {
        // Missing extras fall back to "" for appointmentCode, 0 for doctorId and -1 for
        // feedbackId.
        appointmentCode = if (intent.hasExtra("appointmentCode")) intent.getStringExtra("appointmentCode") else ""
        doctorId = if (intent.hasExtra("doctorId")) intent.getIntExtra("doctorId", -1) else 0
        feedbackId = if (intent.hasExtra("id")) intent.getIntExtra("id", -1) else -1
        if (!isUserRole()) {
            // "Evaluate later" finishes without setting a result.
            later_evaluate?.setOnClickListener {
                finish()
            }//稍后评价

            //字数记录
            feedback_doctor_shoushu_advice_edt?.addTextChangedListener(object :TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Shows the current length against 200, so 37 characters reads "37/200";
                    // nothing here stops typing past 200.
                    publish_text_num2.text = "${feedback_doctor_shoushu_advice_edt.text.length}/200"
                }
            })
            feedback_doctor_bianmei_advice_edt?.addTextChangedListener(object :TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    textView22.text = "${feedback_doctor_bianmei_advice_edt.text.length}/200"
                }
            })
        } else {
            feedback_user_bianmei_advice_edt?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    feedback_user_textView22?.text = "${feedback_user_bianmei_advice_edt.text.length}/200"
                }
            })
        }
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        // Only the submit path is handled; other URLs end after the base class call.
        when (url) {
            "ym-user/face_to_face/client/feedback/add" -> {
                showToast("评价成功")
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
