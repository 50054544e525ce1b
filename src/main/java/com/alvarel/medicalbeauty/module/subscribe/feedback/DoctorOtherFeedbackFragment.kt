/*
 * Shows the status of the other side's feedback on an appointment to the doctor, loaded once when
 * the page first becomes visible. The fetch posts the appointment code with type 2, and the
 * response is routed back by URL. On success, userIsConsultate and userAboutOperation choose the
 * message in the single text view. On failure, that view is swapped for the empty view.
 */
package com.alvarel.medicalbeauty.module.subscribe.feedback

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpFragment
import com.alvarel.medicalbeauty.bean.AddFeedbackBean

/**
 * 其他评价
 */
class DoctorOtherFeedbackFragment : HttpFragment() {

    override fun getContentViewID(): Int {
        return R.layout.fragment_doctor_other_feedback
    }

    /**
     * Ensures the request is posted at most once per instance, however often the page is shown.
     */
    private var isFirstVisible = true

    /**
     * ARG_PARAM1 carries the appointment code; ARG_PARAM2 is stored as a string.
     */
    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        fun newInstance(param1: String, param2: String): DoctorOtherFeedbackFragment {
            val fragment = DoctorOtherFeedbackFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The request goes out only on the first time the page becomes visible.
        if (isVisibleToUser && isFirstVisible) {
            onPost(
                "ym-user/feedbackInfo/getFeedbackInfo", mapOf(
                    "appointmentCode" to arguments!!.getString(ARG_PARAM1),
                    "type" to 2
                )
            )
            // Cleared immediately after the post, so a failed load is not retried when the user
            // returns to this page.
            isFirstVisible = false
        }
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-user/feedbackInfo/getFeedbackInfo" -> {
                // The payload is cast to a fastjson JSONObject and mapped onto AddFeedbackBean.
                val addFeedbackBean = (any as JSONObject).toJavaObject(AddFeedbackBean::class.java)
                // "A" swaps the text view for the empty view, shown as a plain notice with its
                // compound drawables removed.
                if (addFeedbackBean.userIsConsultate == "A") {
                    requireView().findViewById<TextView>(R.id.doctor_other_feedback_empty).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.doctor_other_feedback_tv).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.doctor_other_feedback_empty).text =
                        "用户未到院面诊"
                    requireView().findViewById<TextView>(R.id.doctor_other_feedback_empty)
                        .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                } else if (addFeedbackBean.userIsConsultate == "A") {
                    requireView().findViewById<TextView>(R.id.doctor_other_feedback_tv).text =
                        "用户未到院面诊"
                } else if (addFeedbackBean.userAboutOperation == "A") {
                    requireView().findViewById<TextView>(R.id.doctor_other_feedback_tv).text =
                        "用户已经做好准备啦"
                } else if (addFeedbackBean.userAboutOperation == "B") {
                    requireView().findViewById<TextView>(R.id.doctor_other_feedback_tv).text =
                        "用户还在犹豫中"
                }
            }
        }
    }

    /**
     * Every failure of this request is handled the same way, by showing the empty view in place of
     * the status text.
     */
    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        when (url) {
            "ym-user/feedbackInfo/getFeedbackInfo" -> {
                requireView().findViewById<TextView>(R.id.doctor_other_feedback_empty).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.doctor_other_feedback_tv).visibility =
                    View.GONE
            }
        }
    }
}
