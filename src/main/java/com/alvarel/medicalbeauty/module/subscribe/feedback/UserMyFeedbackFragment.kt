/*
 * Shows the user's feedback for one appointment, fetched once on first visibility using the
 * appointment code passed in through newInstance. A success reply either reports no clinic visit
 * or fills the impression, intention and summary views. A failure shows a prompt that opens
 * FeedbackActivity with fields from the MySubscribeBean argument. Both arguments are read with !!,
 * so the fragment must be built through newInstance.
 */
package com.alvarel.medicalbeauty.module.subscribe.feedback

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpFragment
import com.alvarel.medicalbeauty.bean.AddFeedbackBean
import com.alvarel.medicalbeauty.bean.MySubscribeBean
import kotlinx.android.synthetic.main.fragment_user_my_feedback.*

class UserMyFeedbackFragment : HttpFragment() {

    // Stops repeated visibility changes from fetching again.
    private var isFirstVisible = true

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Fires only on the first visible transition; arguments!! throws if the fragment was
        // created without arguments.
        if (isVisibleToUser && isFirstVisible) {
            //获取反馈信息
            onPost("ym-user/feedbackInfo/getFeedbackInfo", mapOf("appointmentCode" to arguments!!.getString(ARG_PARAM1), "type" to 1))
            isFirstVisible = false
        }
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-user/feedbackInfo/getFeedbackInfo" -> {
                val addFeedbackBean = (any as JSONObject).toJavaObject(AddFeedbackBean::class.java)
                // A userIsConsultate of "A" makes the empty view replace the scroll view with the
                // "not visited" text and clears its drawables.
                if (addFeedbackBean.userIsConsultate == "A") {
                    user_my_feedback_empty.visibility = View.VISIBLE
                    user_my_feedback_sv.visibility = View.GONE
                    user_my_feedback_empty.text = "未到院面诊"
                    user_my_feedback_empty.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        null
                    )
                } else {
                    // Code "A" maps to the positive wording; any other value, including null,
                    // shows the alternative text.
                    user_my_feedback_attitude.text = if (addFeedbackBean.aboutDoctorImpression == "A") "专业" else "一般"
                    user_my_feedback_intention.text = if (addFeedbackBean.userAboutOperation == "A") "已经做好准备啦" else "还在犹豫中"
                    user_my_feedback_summary.text = addFeedbackBean.consultateRecord
                }
            }
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        when (url) {
            "ym-user/feedbackInfo/getFeedbackInfo" -> {
                // Any failure of the fetch is treated as "no feedback yet", and the bean argument
                // supplies what a new review needs.
                val mySubscribeBean = arguments!!.getSerializable(ARG_PARAM2) as MySubscribeBean
                user_my_feedback_empty.visibility = View.VISIBLE
                user_my_feedback_empty.text =
                    Html.fromHtml("您还没有反馈，<font color='#FF697E'>去反馈</font>")
                // FeedbackActivity reads "appointmentCode" and "id" from these extras when it
                // submits; an id left at -1 there blocks the submit.
                user_my_feedback_empty.setOnClickListener {
                    val intent = Intent(context, FeedbackActivity::class.java)
                    intent.putExtra("userImg", mySubscribeBean.userHeadPic)
                    intent.putExtra("userName", mySubscribeBean.userName)
                    intent.putExtra("doctorName", mySubscribeBean.doctorName)
                    intent.putExtra("doctorImg", mySubscribeBean.doctorHeadPic)
                    intent.putExtra("appointmentCode", mySubscribeBean.appointmentCode)
                    intent.putExtra("id", mySubscribeBean.id)
                    context!!.startActivity(intent)
                }
                user_my_feedback_sv.visibility = View.GONE
            }
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.fragment_user_my_feedback
    }

    companion object {
        // the fragment initialization parameters
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment UserMyFeedbackFragment.
         */
        fun newInstance(param1: String, param2: MySubscribeBean) =
            UserMyFeedbackFragment().apply {
                // Both values are stored in the arguments Bundle so they survive fragment
                // re-creation, which means the bean must be Serializable.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putSerializable(ARG_PARAM2, param2)
                }
            }
    }
}
