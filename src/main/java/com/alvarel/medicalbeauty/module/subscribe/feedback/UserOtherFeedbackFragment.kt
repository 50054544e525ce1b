/*
 * Loads and shows the feedback record for one appointment. The first time the fragment reports
 * itself visible, it posts the appointment code from its arguments together with type 2. The
 * result then arrives in onHttpSuccessResponse or onFailure, both matched on the same URL string.
 * A successful payload is parsed into an AddFeedbackBean. doctorIsConsultate and userIsOperation
 * then choose between an empty-state message, operation details, or general proposal text. All
 * views are looked up by id each time through requireView, so the fragment's view must exist when
 * a response arrives.
 */
package com.alvarel.medicalbeauty.module.subscribe.feedback

import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ScrollView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpFragment
import com.alvarel.medicalbeauty.bean.AddFeedbackBean
import com.alvarel.medicalbeauty.util.CommonUtils

class UserOtherFeedbackFragment : HttpFragment() {
    /**
     * Makes the request go out once per fragment instance. Later visibility changes do not reload,
     * and a failed request is not retried when the page is shown again.
     */
    private var isFirstVisible = true
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isFirstVisible) {
            // arguments must have been set, as newInstance does, or the !! throws. The value under
            // ARG_PARAM1 is sent as the appointment code.
            mapOf(Pair("appointmentCode", arguments!!.getString(ARG_PARAM1)),
                    Pair("type", 2)).apply {
                onPost("ym-user/feedbackInfo/getFeedbackInfo", this)
            }
            isFirstVisible = false
        }
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-user/feedbackInfo/getFeedbackInfo" -> {
                (any as JSONObject).apply {
                    toJavaObject(AddFeedbackBean::class.java).run {
                        // A match means there is nothing to display. The scroll view is hidden,
                        // and the empty TextView is shown with its compound drawables removed and
                        // a fixed message.
                        if ("A" == doctorIsConsultate) {
                            requireView().findViewById<TextView>(R.id.user_other_feedback_empty).visibility = VISIBLE
                            requireView().findViewById<ScrollView>(R.id.user_other_feedback_sv).visibility = GONE
                            requireView().findViewById<TextView>(R.id.user_other_feedback_empty).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                            requireView().findViewById<TextView>(R.id.user_other_feedback_empty).text = "用户未到院面诊"
                        } else {
                            // A match fills the operation title, proposal and intended time. Any
                            // other value, including null, hides the intention row and shows
                            // proposal instead.
                            if ("A" == userIsOperation) {
                                requireView().findViewById<TextView>(R.id.user_other_feedback_attitude).text = "需要"
                                requireView().findViewById<TextView>(R.id.user_other_feedback_title).text = "手术建议"
                                requireView().findViewById<TextView>(R.id.user_other_feedback_suggest).text = operationProposal
                                // operationTime must be non-null in this branch, or !! throws
                                // inside the response callback.
                                requireView().findViewById<TextView>(R.id.user_other_feedback_intention).text = CommonUtils.getStrData4(operationTime!!)
                            } else {
                                // The intention label and its value are both hidden, so no empty
                                // label is left in the layout.
                                requireView().findViewById<TextView>(R.id.user_other_feedback_intention_title).visibility = GONE
                                requireView().findViewById<TextView>(R.id.user_other_feedback_intention).visibility = GONE
                                requireView().findViewById<TextView>(R.id.user_other_feedback_attitude).text = "不需要"
                                requireView().findViewById<TextView>(R.id.user_other_feedback_suggest).text = proposal
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * On failure for this URL the empty view is shown with whatever text and drawables the layout
     * gives it, since nothing here changes them.
     */
    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        when (url) {
            "ym-user/feedbackInfo/getFeedbackInfo" -> {
                requireView().findViewById<TextView>(R.id.user_other_feedback_empty).visibility = VISIBLE
                requireView().findViewById<ScrollView>(R.id.user_other_feedback_sv).visibility = GONE
            }
        }
    }

    /**
     * This layout must contain every id looked up in the response handlers above.
     */
    override fun getContentViewID(): Int {
        return R.layout.fragment_user_other_feedback
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        /**
         * Both strings are stored in the arguments Bundle, so they survive fragment re-creation.
         * param1 is the appointment code that setUserVisibleHint posts.
         */
        fun newInstance(param1: String, param2: String) =
                UserOtherFeedbackFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }

}
