/*
 * Shows the doctor's own feedback for an appointment, loaded once when the page first becomes
 * visible. setUserVisibleHint posts the request, and the result comes back by URL to
 * onHttpSuccessResponse or onFailure. On success, doctorIsConsultate and userIsOperation decide
 * between an empty notice, surgery fields or consultation-advice fields. A failed request is
 * treated as no feedback yet: it shows a prompt that opens FeedbackActivity with details taken
 * from the MySubscribeBean argument.
 */
package com.alvarel.medicalbeauty.module.subscribe.feedback

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ScrollView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpFragment
import com.alvarel.medicalbeauty.bean.AddFeedbackBean
import com.alvarel.medicalbeauty.bean.MySubscribeBean
import com.alvarel.medicalbeauty.util.CommonUtils

/**
 * 我的评价
 */
class DoctorMyFeedbackFragment : HttpFragment() {

    override fun getContentViewID(): Int {
        return R.layout.fragment_doctor_my_feedback
    }

    /**
     * Guards against re-fetching; it lives per instance, so a recreated fragment loads again.
     */
    private var isFirstVisible = true

    /**
     * ARG_PARAM1 holds the appointment code and ARG_PARAM2 holds the serialized MySubscribeBean.
     */
    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Arguments go in a Bundle so the framework restores them if the fragment is recreated.
         */
        fun newInstance(param1: String, param2: MySubscribeBean): DoctorMyFeedbackFragment {
            val fragment = DoctorMyFeedbackFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putSerializable(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // For example, the first swipe to this page sends the request, while swiping away and back
        // sends nothing more.
        if (isVisibleToUser && isFirstVisible) {
            onPost(
                "ym-user/feedbackInfo/getFeedbackInfo", mapOf(
                    "appointmentCode" to arguments!!.getString(ARG_PARAM1),
                    "type" to 1
                )
            )
            // The flag is cleared as soon as the request is issued, whatever its outcome, so a
            // failure is not retried by revisiting the page.
            isFirstVisible = false
        }
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-user/feedbackInfo/getFeedbackInfo" -> {
                // The success payload is expected to be a fastjson JSONObject, which is mapped
                // onto AddFeedbackBean.
                val addFeedbackBean = (any as JSONObject).toJavaObject(AddFeedbackBean::class.java)
                // "A" hides the detail scroll view and turns the empty label into a plain text
                // notice, clearing any compound drawables it had.
                if (addFeedbackBean.doctorIsConsultate == "A") {
                    requireView().findViewById<ScrollView>(R.id.doctor_my_feedback_sv).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.doctor_my_feedback_empty)
                        .visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.doctor_my_feedback_empty)
                        .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    requireView().findViewById<TextView>(R.id.doctor_my_feedback_empty).text =
                        "用户未到院面诊"
                } else {
                    requireView().findViewById<TextView>(R.id.doctor_my_feedback_remark).text =
                        addFeedbackBean.remark
                    // "A" fills the surgery-time row and the surgery proposal. Any other value,
                    // including null, hides the time row and its title and shows the general
                    // proposal instead.
                    if (addFeedbackBean.userIsOperation == "A") {//用户是否需要手术
                        requireView().findViewById<TextView>(R.id.doctor_my_feedback_attitude).text =
                            "需要"
                        requireView().findViewById<TextView>(R.id.doctor_my_feedback_summary_title).text =
                            "手术建议"
                        requireView().findViewById<TextView>(R.id.doctor_my_feedback_intention).text =
                            CommonUtils.getStrData4(addFeedbackBean.operationTime!!)
                        requireView().findViewById<TextView>(R.id.doctor_my_feedback_summary).text =
                            addFeedbackBean.operationProposal
                    } else {
                        requireView().findViewById<TextView>(R.id.doctor_my_feedback_attitude).text =
                            "不需要"
                        requireView().findViewById<TextView>(R.id.doctor_my_feedback_summary_title).text =
                            "面诊建议"
                        requireView().findViewById<TextView>(R.id.doctor_my_feedback_intention).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.doctor_my_feedback_intention_title).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.doctor_my_feedback_summary).text =
                            addFeedbackBean.proposal
                    }
                }
            }
        }
    }

    /**
     * Any failure of the feedback request is shown as "no feedback yet", whatever its errorCode.
     */
    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        when (url) {
            "ym-user/feedbackInfo/getFeedbackInfo" -> {
                val mySubscribeBean = arguments!!.getSerializable(ARG_PARAM2) as MySubscribeBean
                requireView().findViewById<TextView>(R.id.doctor_my_feedback_empty).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.doctor_my_feedback_empty).text =
                    Html.fromHtml("您还没有反馈，<font color='#FF697E'>去反馈</font>")
                requireView().findViewById<TextView>(R.id.doctor_my_feedback_empty)
                    .setOnClickListener {
                        // The feedback screen gets both parties' names and avatars, the
                        // appointment code and the id, all taken from the bean.
                        val intent = Intent(context, FeedbackActivity::class.java)
                        intent.putExtra("userImg", mySubscribeBean.userHeadPic)
                        intent.putExtra("userName", mySubscribeBean.userName)
                        intent.putExtra("doctorName", mySubscribeBean.doctorName)
                        intent.putExtra("doctorImg", mySubscribeBean.doctorHeadPic)
                        intent.putExtra("appointmentCode", mySubscribeBean.appointmentCode)
                        intent.putExtra("id", mySubscribeBean.id)
                        context!!.startActivity(intent)
                    }
                // Hides the detail view, so only the prompt remains.
                requireView().findViewById<ScrollView>(R.id.doctor_my_feedback_sv).visibility =
                    View.GONE
            }
        }
    }
}
