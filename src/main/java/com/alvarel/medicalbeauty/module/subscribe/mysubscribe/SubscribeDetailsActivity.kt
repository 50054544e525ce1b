/*
 * Shows the details of one face-to-face appointment. It loads the appointment by the
 * appointmentCode extra, maps the JSON reply into subscribeDetails, and rebuilds the screen from
 * subscribeStatus, isUserRole() and the cached user type. Every action (accept, cancel,
 * reschedule, submit advice) posts to the update endpoint through updateSubscribe, and each
 * successful update re-requests the detail, so the screen is redrawn from fresh data. Rescheduling
 * runs changeTime, then the work-hours reply opens DateDialogFragment, whose callback opens
 * TimeDialogFragment, whose callback submits the new time. The same views are reused across
 * redraws and only two groups are reset, so any view a branch leaves untouched keeps its
 * visibility from the previous render.
 */
package com.alvarel.medicalbeauty.module.subscribe.mysubscribe

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.text.Editable
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.cyvemex.silolib.util.ComonUtil
import com.cyvemex.silolib.util.Logger
import com.cyvemex.silolib.util.assist.DateUtil
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.IndexDoctorDto
import com.alvarel.medicalbeauty.bean.MySubscribeBean
import com.alvarel.medicalbeauty.bean.ResponseFaceToFace_DoctorDateListBean
import com.alvarel.medicalbeauty.home.HomeActivity
import com.alvarel.medicalbeauty.module.mall.commoditymenu.CommodityMenuActivity
import com.alvarel.medicalbeauty.module.message.ChatActivity
import com.alvarel.medicalbeauty.module.message.cache.UserCacheManager
import com.alvarel.medicalbeauty.module.subscribe.feedback.FeedbackActivity
import com.alvarel.medicalbeauty.module.subscribe.subscribefacediagnose.DateDialogFragment
import com.alvarel.medicalbeauty.module.subscribe.subscribefacediagnose.QueRenDialogFragment
import com.alvarel.medicalbeauty.module.subscribe.subscribefacediagnose.TimeDialogFragment
import com.alvarel.medicalbeauty.module.subscribe.subscribefacediagnose.YuyueDialogFragment
import com.alvarel.medicalbeauty.ui.activity.doctor.HospitalAddressActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CommonUtils
import com.alvarel.medicalbeauty.util.ImageLoader

import java.util.ArrayList

class SubscribeDetailsActivity : HttpActivity(), DateDialogFragment.DateDialogListener, TimeDialogFragment.TimeDialogListener, YuyueDialogFragment.YuyueDialogListener {

    /**
     * Holds an empty bean until the detail response arrives, and is replaced wholesale on each
     * response. Click listeners read this property when clicked, not when registered, so they
     * always see the latest response; a click before the first response sends the bean's default
     * values.
     */
    var subscribeDetails = MySubscribeBean()
    private var date = ""    //点击预约时保存选择的日期
    /**
     * Set from DateDialogFragment's callback and passed to TimeDialogFragment as MB_IS_AM,
     * together with isPMHasTime as MB_IS_PM.
     */
    private var isAMHasTime = false
    private var isPMHasTime = false
    private var dateDialogFragment: DateDialogFragment? = null // 全局的防止频繁初始化
    var mDateData: ArrayList<ResponseFaceToFace_DoctorDateListBean>? = null // 全局的数据,用于防止多次弹出dialog的时候数据缓存
    /**
     * Comes from the launching intent and is sent with the detail request and the FeedbackActivity
     * extras, while updateSubscribe sends subscribeDetails.appointmentCode from the response
     * instead.
     */
    private var appointmentCode:String? = null

    /**
     * setContentView must run before initView and initListener, because both look up views by id,
     * and initView also fires the detail request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscribe_details)
        initView()
        initListener()

    }

    /**
     * Registers only the listeners that do not depend on the appointment state; state-dependent
     * buttons get their listeners on each detail response.
     */
    private fun initListener() {
        findViewById<TextView>(R.id.subscribe_user_yueshoushu).setOnClickListener {
            gotoGoodsPage()
        }
        findViewById<EditText>(R.id.subscribe_advise_edit).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Reads the edit field again rather than the s parameter, so typing 12 characters
                // shows "12/80". This listener only displays the 80 and enforces no limit itself.
                findViewById<TextView>(R.id.publish_text_num1).text = "${findViewById<EditText>(R.id.subscribe_advise_edit).text.length}/80"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Request code 1 opens feedback without doctorId; onActivityResult ignores the request
        // code and refreshes on any RESULT_OK.
        findViewById<TextView>(R.id.mb_subscribe_detail_doctor_comment_tv).setOnClickListener {
            val intent = Intent(this, FeedbackActivity::class.java)
            intent.putExtra("appointmentCode", appointmentCode)
            intent.putExtra("id", subscribeDetails.id)
            startActivityForResult(intent, 1)
        }
        // Same screen as the doctor comment button but with request code 2 and the doctorId extra
        // added.
        findViewById<TextView>(R.id.subscribe_user_pingjia_tv).setOnClickListener {
            val intent = Intent(this, FeedbackActivity::class.java)
            intent.putExtra("appointmentCode", appointmentCode)
            intent.putExtra("id", subscribeDetails.id)
            intent.putExtra("doctorId", subscribeDetails.doctorId)
            startActivityForResult(intent, 2)
        }
    }

    /**
     * True when the launching intent carries the needToHomeActivity extra at all; the extra's
     * value is never read.
     */
    private var mNeedSwitchToHomeMineTab = false

    /**
     * When the flag is set, the back action starts HomeActivity with index 5 instead of running
     * the base class behavior.
     */
    override fun onClickLeft() {
        if (mNeedSwitchToHomeMineTab) {
            val intent = Intent(this, HomeActivity::class.java)
            intent.putExtra("index", 5)
            startActivity(intent)
        } else {
            super.onClickLeft()
        }
    }

    /**
     * Reads the intent extras before requesting, because requestAppointmentFaceDetailApi sends
     * appointmentCode.
     */
    private fun initView() {
        title_2.text = "预约详情"
        appointmentCode = intent.getStringExtra("appointmentCode")
        mNeedSwitchToHomeMineTab = intent.hasExtra("needToHomeActivity")
        requestAppointmentFaceDetailApi()
    }

    private fun requestAppointmentFaceDetailApi() {
        // The reply is routed to onHttpSuccessResponse by this exact URL string, so the path here
        // and the matching when branch must stay identical. Besides the code, the request sends a
        // fixed id of "1".
        onGet("ym-user/face_to_face/client/appointment/detail", mapOf(Pair("appointmentCode", appointmentCode),Pair("id","1")))
    }

    /**
     * Dispatches on the request URL. Detail replies redraw the whole screen, update replies
     * trigger a fresh detail request, and work-hours replies open or feed the date dialog.
     */
    override fun onHttpSuccessResponse(url: String, any: Any?,reqCode: Int) {
        super.onHttpSuccessResponse(url, any,reqCode)
        when (url) {
            "ym-user/face_to_face/client/appointment/detail" -> {// 预约面诊详情
                // json-->doctorsListBean
                subscribeDetails = (any as JSONObject).toJavaObject(MySubscribeBean::class.java)
                // Only these two groups are reset, so every other view starts from whatever the
                // previous render left; the status branches below must set each view they rely on.
                resetUIView() // 复位ui
                handleFeedBack(subscribeDetails)
                // s keeps a timestamp string and is read again in the status 3 doctor branch for
                // the isToday check, so when an advised time replaces it below, the advised time
                // decides that check.
                var s = subscribeDetails.subscribeTime.toString()
                var strData4 = CommonUtils.getStrData4(s)
                // A nonzero historySubscribeTime means the time was already changed once: the old
                // time row shows the history time, and the current time is drawn in the highlight
                // color.
                if (subscribeDetails.historySubscribeTime.toInt() != 0){
                    findViewById<Group>(R.id.subscribe_detail_group_time_old).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.subscribe_detail_time_old).text = CommonUtils.getStrData4(subscribeDetails.historySubscribeTime.toString())
                    findViewById<TextView>(R.id.subscribe_detail_time_title).setTextColor(resources.getColor(R.color.color_FF697E))
                    findViewById<TextView>(R.id.subscribe_detail_time).setTextColor(resources.getColor(R.color.color_FF697E))
                }else{
                    // Without a history time, a non-empty adviseSubscribeTime from the doctor
                    // becomes the main displayed time, converted from its text form to a
                    // timestamp, while the old row shows the booked subscribeTime.
                    val adviseSubscribeTime = subscribeDetails.adviseSubscribeTime
                    if (!adviseSubscribeTime.isNullOrEmpty()){
                        findViewById<Group>(R.id.subscribe_detail_group_time_old).visibility = View.VISIBLE
                        s = DateUtil.date_yyyyMMdd_HHmmss_ToTimeStamp(adviseSubscribeTime)
                        strData4 = CommonUtils.getStrData4(s)
                        findViewById<TextView>(R.id.subscribe_detail_time_old).text = CommonUtils.getStrData4(subscribeDetails.subscribeTime.toString())
                        findViewById<TextView>(R.id.subscribe_detail_time_title).setTextColor(resources.getColor(R.color.color_FF697E))
                        findViewById<TextView>(R.id.subscribe_detail_time).setTextColor(resources.getColor(R.color.color_FF697E))
                    }
                }

                // In the remaining case, with no history and no advice, this shows subscribeTime
                // and the old time row keeps its layout visibility.
                findViewById<TextView>(R.id.subscribe_detail_time).text = strData4
                // The listener is set again on every render; whether the button is visible is
                // decided per status below.
                findViewById<Button>(R.id.subscribe_detail_change_time).setOnClickListener {
                    changeTime()
                }


                //预约模块
                when (subscribeDetails.subscribeStatus) {

                    // Status 1: each role shows the first progress image and the detail group,
                    // then gets its own action buttons.
                    1 -> {
                        hideAllProgressView()
                        findViewById<ImageView>(R.id.subscribe_imgfa).visibility = View.VISIBLE
                        findViewById<Group>(R.id.subscribe_detail_group1).visibility = View.VISIBLE

                        // For the user role a single cancel button is shown; it opens the cancel
                        // dialog, whose confirmation sends status 9.
                        if (isUserRole()) {
                            // 1. 用户已经支付 【状态1：用户已支付】
                            // 医生没有联系
                            findViewById<Button>(R.id.subscribe_detail_cancel_subscribe1).visibility = View.VISIBLE // 左边单取消按钮
                            hideBottomThreeBtnView()
                            // 用户单取消按钮
                            findViewById<Button>(R.id.subscribe_detail_cancel_subscribe1)
                                .setOnClickListener {
                                    showCancelYuYueDialogFragment()
                                }
                        } else {
                            // 2. 医生端未接受【状态：已支付正在接单】
                            showBottomThreeBtnView()
                            findViewById<Group>(R.id.subscribe_group_doctor_advise).visibility =
                                View.VISIBLE
                            findViewById<Group>(R.id.subscribe_detail_group_doctor_mess).visibility =
                                View.VISIBLE
                            // Doctor side: accepting sends status 3 and refusing sends status 8,
                            // both with an empty time, so updateSubscribe adds userId and, for 3,
                            // the advice text from the edit field.
                            findViewById<Button>(R.id.subscribe_detail_accept_subscribe)
                                .setOnClickListener {
                                    updateSubscribe("", 3)
                                }
                            findViewById<TextView>(R.id.subscribe_detail_cancel_subscribe)
                                .setOnClickListener {
                                    updateSubscribe("", 8)
                                }
                        }
                        // This runs after showBottomThreeBtnView, so after one change the
                        // reschedule button stays hidden on both sides even though the doctor
                        // branch just showed it.
                        if (subscribeDetails.updateCount == 1){
                            findViewById<Button>(R.id.subscribe_detail_change_time).visibility = View.GONE
                        }
                    }
                    2 -> {

                        hideAllProgressView()
                        findViewById<ImageView>(R.id.subscribe_imgfa).visibility = View.VISIBLE
                        findViewById<Group>(R.id.subscribe_detail_group1).visibility = View.VISIBLE
                        // Status 2, user side: confirming sends status 2, which in updateSubscribe
                        // copies the doctor's adviseSubscribeTime into subscribeTime; cancelling
                        // opens the cancel dialog.
                        if (isUserRole()) {
                            // 3. 等待用户回复【状态：已被接收未回复】
                            showBottomThreeBtnView()// 用户底部三招化按钮
                            findViewById<Group>(R.id.subscribe_detail_group_doctor_mess).visibility =
                                View.GONE
                            // 确认接受单击事件
                            findViewById<Button>(R.id.subscribe_detail_accept_subscribe)
                                .setOnClickListener {
                                    updateSubscribe("", 2)
                                }
                            // 取消预约单击事件
                            findViewById<TextView>(R.id.subscribe_detail_cancel_subscribe)
                                .setOnClickListener {
                                    showCancelYuYueDialogFragment()
                                }
                        } else  {
                            // 4. 等待用户回复2【状态：医生已接受】倒计时【状态：】
                            findViewById<Button>(R.id.subscribe_detail_cancel_subscribe1).visibility =
                                View.VISIBLE
                            hideBottomThreeBtnView()
                            findViewById<Group>(R.id.subscribe_detail_group_doctor_mess).visibility =
                                View.GONE
                            // Doctor side of status 2: a single cancel that sends status 8
                            // directly, without a confirmation dialog.
                            findViewById<Button>(R.id.subscribe_detail_cancel_subscribe1)
                                .setOnClickListener {
                                    updateSubscribe("", 8)
                                }
                            // Unlike status 1, this check is only in the doctor branch; on the
                            // user side the reschedule button is shown by showBottomThreeBtnView
                            // whatever updateCount is.
                            if (subscribeDetails.updateCount == 1){
                                findViewById<Button>(R.id.subscribe_detail_change_time).visibility = View.GONE
                            }
                        }
                    }
                    // Status 3 switches the progress image to the accepted marker.
                    3 -> {
                        hideAllProgressView()
                        findViewById<ImageView>(R.id.subscribe_imgjieshou).visibility = View.VISIBLE
                        findViewById<Group>(R.id.subscribe_detail_group1).visibility = View.VISIBLE

                        // The user side of status 3 hides the doctor's confirm/refuse group and
                        // shows only the single cancel button.
                        if (isUserRole()) {
                            // 免费咨询
                            // 5. 沟通中的取消预约
                            findViewById<Group>(R.id.subscribe_doctor_queren_clener).visibility =
                                View.GONE
                            findViewById<Button>(R.id.subscribe_detail_cancel_subscribe1).visibility =
                                View.VISIBLE
                            hideBottomThreeBtnView()
                            // 取消预约单击事件
                            findViewById<Button>(R.id.subscribe_detail_cancel_subscribe1)
                                .setOnClickListener {
                                    showCancelYuYueDialogFragment()
                                }
                        } else {
                            // 当前医生界面------------------------------------------------------------------------------------------------------
                            var isToday = false
                            // If s does not parse as a number, toLong throws, the catch swallows
                            // it, and isToday stays false, so the doctor gets the other-day
                            // layout.
                            try {
                                isToday = DateUtil.isToday(s.toLong())
                            } catch (e: Exception) {
                            }

                            // On the appointment day the doctor sees the confirm/refuse group
                            // instead of the single cancel button; on any other day only the
                            // cancel, which sends status 8, is offered.
                            if (isToday) {
                                findViewById<Group>(R.id.subscribe_doctor_queren_clener).visibility =
                                    View.VISIBLE// 订单已确认，当前时间等于预定时间
                                findViewById<Button>(R.id.subscribe_detail_cancel_subscribe1).visibility =
                                    View.GONE
                            } else {
                                findViewById<Group>(R.id.subscribe_doctor_queren_clener).visibility =
                                    View.GONE
                                findViewById<Button>(R.id.subscribe_detail_cancel_subscribe1).visibility =
                                    View.VISIBLE
                                // 7. 其他时间的取消预约
                                hideBottomThreeBtnView()
                                findViewById<Button>(R.id.subscribe_detail_cancel_subscribe1)
                                    .setOnClickListener {
                                        updateSubscribe("", 8)
                                    }
                            }
                            //----------------------------------------------------------------------------------------------------------------------------------------------
                            findViewById<Group>(R.id.subscribe_group_doctor_advise).visibility =
                                View.GONE
                            findViewById<Group>(R.id.subscribe_detail_group_doctor_mess).visibility =
                                View.GONE
                            // 9. 沟通中的不接单
                            findViewById<Button>(R.id.subscribe_doctor_clener).setOnClickListener {
                                // The refuse button sends status 8. The advice button below sends
                                // status 4, which updateSubscribe handles in its else branch with
                                // only the base parameters, then opens FeedbackActivity with
                                // request code 1.
                                updateSubscribe("", 8)
                            }
                            // 10. 提交面诊建议
                            findViewById<Button>(R.id.subscribe_quren_advice).setOnClickListener {
                                // 1. 更新订单状态
                                updateSubscribe("", 4)
                                // 2. 发起面诊反馈
                                startActivityForResult(Intent(this, FeedbackActivity::class.java)
                                    .putExtra("appointmentCode", appointmentCode)
                                    .putExtra("id", subscribeDetails.id),1)
                            }
                        }
                        // Once the doctor has left remarks, the remark and comment areas replace
                        // the message group, and the user comment and top surgery buttons are
                        // hidden for both roles.
                        if (!TextUtils.isEmpty(subscribeDetails.doctorRemarks)) {
                            findViewById<Group>(R.id.subscribe_detail_group_doctor_mess1).visibility =
                                View.VISIBLE
                            findViewById<Group>(R.id.subscribe_detail_group_doctor_mess).visibility =
                                View.GONE
                            findViewById<Group>(R.id.subscribe_detail_group_doctor_commentArea).visibility =
                                View.VISIBLE

                            hideUserCommentView()
                            hideTopAppointmentView()
                        }

                    }
                    // Statuses 4 and 5 draw the same way: the final progress image needs both
                    // doctorFeedback and userFeedback equal to 1, otherwise the face-diagnosis
                    // image is shown.
                    4 -> {
                        hideAllProgressView()
                        if (subscribeDetails.doctorFeedback == 1 && subscribeDetails.userFeedback == 1) findViewById<ImageView>(
                            R.id.subscribe_imgpingjia
                        ).visibility = View.VISIBLE
                        else findViewById<ImageView>(R.id.subscribe_imgmainzhen).visibility =
                            View.VISIBLE
                        findViewById<Group>(R.id.subscribe_detail_group1).visibility = View.VISIBLE

                        findViewById<Group>(R.id.subscribe_detail_group_doctor_mess).visibility =
                            View.GONE
                        findViewById<Group>(R.id.subscribe_detail_group_doctor_mess1).visibility =
                            View.VISIBLE
                        // This label text may differ from the one handleFeedBack set earlier,
                        // because handleFeedBack runs before this switch and this assignment wins.
                        findViewById<TextView>(R.id.subscribe_user_text).text = "面诊评价"

                    }
                    5 -> {
                        hideAllProgressView()
                        if (subscribeDetails.doctorFeedback == 1 && subscribeDetails.userFeedback == 1) findViewById<ImageView>(
                            R.id.subscribe_imgpingjia
                        ).visibility = View.VISIBLE
                        else findViewById<ImageView>(R.id.subscribe_imgmainzhen).visibility =
                            View.VISIBLE
                        findViewById<Group>(R.id.subscribe_detail_group1).visibility = View.VISIBLE
                        findViewById<Group>(R.id.subscribe_detail_group_doctor_mess).visibility =
                            View.GONE
                        findViewById<Group>(R.id.subscribe_detail_group_doctor_mess1).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.subscribe_user_text).text = "面诊评价"

                    }
                    // Statuses 6 and 7 hide every progress image, the detail group and all action
                    // buttons. The user is left with a chat entry that caches the doctor's name
                    // and picture in UserCacheManager before ChatActivity opens with the doctor's
                    // id.
                    6, 7 -> {
                        findViewById<ImageView>(R.id.subscribe_imgfa).visibility = View.GONE
                        findViewById<ImageView>(R.id.subscribe_imgjieshou).visibility = View.GONE
                        findViewById<ImageView>(R.id.subscribe_imgmainzhen).visibility = View.GONE
                        findViewById<ImageView>(R.id.subscribe_imgpingjia).visibility = View.GONE

                        findViewById<Group>(R.id.subscribe_detail_group1).visibility = View.GONE
                        findViewById<Group>(R.id.subscribe_doctor_queren_clener).visibility =
                            View.GONE
                        hideBottomThreeBtnView()
                        findViewById<Button>(R.id.subscribe_detail_cancel_subscribe1).visibility =
                            View.GONE
                        if (isUserRole()) {
                            // 【用户】已取消 ，隐藏信息
                            findViewById<TextView>(R.id.consult_doctor_text).visibility =
                                View.VISIBLE
                            findViewById<TextView>(R.id.consult_doctor_text).setOnClickListener {
                                UserCacheManager.save(
                                    subscribeDetails.doctorHuanXinId,
                                    subscribeDetails.doctorName,
                                    subscribeDetails.doctorHeadPic
                                )
                                startActivity(
                                    Intent(
                                        this,
                                        ChatActivity::class.java
                                    ).putExtra(
                                        "userId",
                                        subscribeDetails.doctorHuanXinId
                                    )
                                )
                            }
                        } else {

                            findViewById<Group>(R.id.subscribe_detail_group_doctor_mess).visibility =
                                View.GONE
                        }
                    }
                    // Same layout as 6 and 7, with the role check written the other way round.
                    8, 9 -> {
                        findViewById<ImageView>(R.id.subscribe_imgfa).visibility = View.GONE
                        findViewById<ImageView>(R.id.subscribe_imgjieshou).visibility = View.GONE
                        findViewById<ImageView>(R.id.subscribe_imgmainzhen).visibility = View.GONE
                        findViewById<ImageView>(R.id.subscribe_imgpingjia).visibility = View.GONE

                        findViewById<Group>(R.id.subscribe_detail_group1).visibility = View.GONE
                        findViewById<Group>(R.id.subscribe_doctor_queren_clener).visibility =
                            View.GONE
                        hideBottomThreeBtnView()
                        findViewById<Button>(R.id.subscribe_detail_cancel_subscribe1).visibility =
                            View.GONE
                        if (!isUserRole()) {
                            // 【用户】已取消 ，隐藏信息
                            findViewById<Group>(R.id.subscribe_detail_group_doctor_mess).visibility =
                                View.GONE
                        }else{
                            findViewById<TextView>(R.id.consult_doctor_text).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.consult_doctor_text).setOnClickListener {
                                UserCacheManager.save(subscribeDetails.doctorHuanXinId,
                                    subscribeDetails.doctorName, subscribeDetails.doctorHeadPic);
                                startActivity(Intent(this, ChatActivity::class.java).putExtra("userId",
                                    subscribeDetails.doctorHuanXinId));
                            }
                        }
                    }
                    // Status 10 matches 8 and 9. handleFeedBack returned early for this status, so
                    // no feedback areas are updated on this render.
                    10 -> {
                        findViewById<ImageView>(R.id.subscribe_imgfa).visibility = View.GONE
                        findViewById<ImageView>(R.id.subscribe_imgjieshou).visibility = View.GONE
                        findViewById<ImageView>(R.id.subscribe_imgmainzhen).visibility = View.GONE
                        findViewById<ImageView>(R.id.subscribe_imgpingjia).visibility = View.GONE

                        findViewById<Group>(R.id.subscribe_detail_group1).visibility = View.GONE
                        findViewById<Group>(R.id.subscribe_doctor_queren_clener).visibility =
                            View.GONE
                        hideBottomThreeBtnView()
                        findViewById<Button>(R.id.subscribe_detail_cancel_subscribe1).visibility =
                            View.GONE
                        if (isUserRole()) {
                            findViewById<TextView>(R.id.consult_doctor_text).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.consult_doctor_text).setOnClickListener {
                                UserCacheManager.save(subscribeDetails.doctorHuanXinId,
                                    subscribeDetails.doctorName, subscribeDetails.doctorHeadPic)
                                startActivity(Intent(this, ChatActivity::class.java).putExtra("userId",
                                    subscribeDetails.doctorHuanXinId))
                            }
                        } else {
                            findViewById<Group>(R.id.subscribe_detail_group_doctor_mess).visibility =
                                View.GONE
                        }

                    }
                }
                // A missing doctor picture skips only the doctor loads. The !! throws on a null
                // user picture URL, and the catch skips the load after it.
                try {
                    subscribeDetails.doctorHeadPic?.let {
                        ImageLoader.loadImageCircle(
                            this@SubscribeDetailsActivity,
                            findViewById(R.id.subscribe_detail_doctor_img),
                            it
                        )
                        ImageLoader.loadImageCircle(
                            this@SubscribeDetailsActivity,
                            findViewById(R.id.subscribe_detail_doctor_img2),
                            it
                        )
                    }
                    ImageLoader.loadImageCircle(
                        this@SubscribeDetailsActivity,
                        findViewById(R.id.subscribe_detail_user),
                        subscribeDetails.userHeadPic!!
                    )
                    ImageLoader.loadImageCircle(
                        this@SubscribeDetailsActivity,
                        findViewById(R.id.subscribe_user_img),
                        subscribeDetails.userHeadPic!!
                    )
                } catch (e: Exception) {
                    e.localizedMessage
                }
                // Shows doctor name and job title joined by two spaces, for example "Name  Title".
                findViewById<TextView>(R.id.subscribe_detail_doctor_name).text =
                    subscribeDetails.doctorName + "  " + subscribeDetails.jobTitleName
                // The second name row shows the doctor name for the user role. For the doctor it
                // shows "我的评价" once doctorFeedback is 1 or the status is 4 or 5, and "我的建议"
                // otherwise.
                findViewById<TextView>(R.id.subscribe_detail_doctor_name2).text = if (isUserRole())
                    subscribeDetails.doctorName + "  " + subscribeDetails.jobTitleName
                else if (subscribeDetails.doctorFeedback == 1) {
                    "我的评价"
                } else if (4 <= subscribeDetails.subscribeStatus && 5 >= subscribeDetails.subscribeStatus)
                    "我的评价" else "我的建议"
                findViewById<TextView>(R.id.subscribe_detail_doctor_hospital).text =
                    subscribeDetails.hospitalName
                findViewById<TextView>(R.id.subscribe_detail_user_name).text =
                    subscribeDetails.userName
                findViewById<TextView>(R.id.subscribe_detail_user_sex).text = " "

                // The sex row's text is a single space; only the selected state carries
                // information, true exactly when sex is 1.
                findViewById<TextView>(R.id.subscribe_detail_user_sex).isSelected =
                    subscribeDetails.sex == 1

                findViewById<TextView>(R.id.subscribe_type).text =
                    subscribeDetails.subscribeTypeName
                findViewById<TextView>(R.id.subscribe_detail_user_phone).text =
                    subscribeDetails.phone
                findViewById<TextView>(R.id.subscribe_type).apply {
                    // A subscribeType of 1 shows "面诊"; every other value, including 0 from an
                    // empty bean, shows "面诊+手术".
                    if (subscribeDetails.subscribeType == 1) {
                        text = "面诊"
                    } else {
                        text = "面诊+手术"
                    }
                }
                // An empty or null userRemarks shows "无".
                findViewById<TextView>(R.id.subscribe_remarks).text =
                    if (!TextUtils.isEmpty(subscribeDetails.userRemarks)) subscribeDetails.userRemarks else "无"
                // The chat icon caches the doctor's name and picture in UserCacheManager before
                // ChatActivity opens with doctorHuanXinId as userId; the cache write comes first
                // so the chat screen can read it.
                findViewById<ImageView>(R.id.subscribe_detail_doctor_mess).setOnClickListener {

                    UserCacheManager.save(
                        subscribeDetails.doctorHuanXinId,
                        subscribeDetails.doctorName,
                        subscribeDetails.doctorHeadPic
                    )
                    startActivity(
                        Intent(
                            this,
                            ChatActivity::class.java
                        ).putExtra("userId", subscribeDetails.doctorHuanXinId)
                    )
                }
                // Both the address text and the map icon open HospitalAddressActivity with an
                // IndexDoctorDto built from the hospital fields of the current bean.
                if (subscribeDetails.bOuterCourt == 1) {// 医院场地
                    findViewById<TextView>(R.id.subscribe_detail_site).text =
                        subscribeDetails.hospitalAddress
                    findViewById<TextView>(R.id.subscribe_detail_site).setOnClickListener {
                        val intent = Intent(this, HospitalAddressActivity::class.java)
                        val dto = IndexDoctorDto()
                        dto.hospital = subscribeDetails.hospitalName
                        dto.lat = subscribeDetails.hospitalLat
                        dto.lon = subscribeDetails.hospitalLng
                        dto.address = subscribeDetails.hospitalAddress
                        dto.cityId = subscribeDetails.cityId
                        dto.headerUrl = subscribeDetails.hospitalLogo
                        intent.putExtra("data", dto)
                        startActivity(intent)
                    }
                    findViewById<ImageView>(R.id.subscribe_detail_site_img).setOnClickListener {
                        val intent = Intent(this, HospitalAddressActivity::class.java)
                        val dto = IndexDoctorDto()
                        dto.hospital = subscribeDetails.hospitalName
                        dto.lat = subscribeDetails.hospitalLat
                        dto.lon = subscribeDetails.hospitalLng
                        dto.address = subscribeDetails.hospitalAddress
                        dto.cityId = subscribeDetails.cityId
                        dto.headerUrl = subscribeDetails.hospitalLogo
                        intent.putExtra("data", dto)
                        startActivity(intent)
                    }
                } else {
                    // For a bOuterCourt other than 1, the map icon is hidden and the hint goes
                    // into a separate TextView, so subscribe_detail_site keeps the text it had
                    // before.
                    findViewById<ImageView>(R.id.subscribe_detail_site_img).visibility = View.GONE
                    findViewById<TextView>(R.id.subscribe_detail_hospitalAddress_out_tv).setText("具体地址会在医生接受后，以短信形式通知您")
                }

                // Joins categoryName and categoryOther with a comma only when both are non-empty:
                // "A" and "B" give "A,B", null and "B" give "B", and "A" with an empty other gives
                // "A".
                findViewById<TextView>(R.id.subscribe_detail_subject).text =
                    StringBuilder().append(subscribeDetails.categoryName ?: "")
                        .append(
                            subscribeDetails.categoryOther?.let {
                                if (!subscribeDetails.categoryName.isNullOrEmpty() && it.isNotEmpty()) "," + it
                                else it
                            } ?: ""
                        ).toString()
                // 1. 下划线
                val textPaint: TextPaint =
                    findViewById<TextView>(R.id.subscribe_detail_cancel_subscribe).paint
                // Underlines the text cancel button that showBottomThreeBtnView shows.
                textPaint.flags = TextPaint.UNDERLINE_TEXT_FLAG
                // 2. 根据用户类型显示
                when (CacheManager.instance.userInfo.type) {
                    1 -> {
                        // 咨询医生
                        findViewById<TextView>(R.id.subscribe_detail_cancel_subscribe).text =
                            "取消预约"
                        findViewById<Group>(R.id.subscribe_group_docotor_user_name_phone).visibility =
                            View.GONE
                        findViewById<TextView>(R.id.consult_doctor_text).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.consult_doctor_text).setOnClickListener {
                            UserCacheManager.save(
                                subscribeDetails.doctorHuanXinId,
                                subscribeDetails.doctorName,
                                subscribeDetails.doctorHeadPic
                            )
                            startActivity(
                                Intent(
                                    this,
                                    ChatActivity::class.java
                                ).putExtra(
                                    "userId",
                                    subscribeDetails.doctorHuanXinId
                                )
                            )
                        }
                    }
                    2 -> {
                        //                             我的求美者
                        findViewById<TextView>(R.id.subscribe_detail_user_title).text =
                            "求美者信息"
                        findViewById<Group>(R.id.subscribe_group_docotor_user_name_phone).visibility =
                            View.VISIBLE
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call.
                        findViewById<TextView>(R.id.subscribe_detail_user_phone1).setOnClickListener {
                            val intent = Intent()
                            intent.action = Intent.ACTION_DIAL
                            intent.data = Uri.parse("tel:" + subscribeDetails.phone)
                            startActivity(intent)
                        }
                        findViewById<Group>(R.id.subscribe_detail_group_doctor_mess).visibility =
                            View.GONE
                        findViewById<ImageView>(R.id.subscribe_detail_doctor_mess).visibility =
                            View.GONE
                        // The doctor-side chat button caches the user's name and picture instead
                        // of the doctor's, then opens ChatActivity with userHuanXinId.
                        findViewById<TextView>(R.id.subscribe_detail_user_mess_img)
                            .setOnClickListener {

                                UserCacheManager.save(
                                    subscribeDetails.userHuanXinId,
                                    subscribeDetails.userName,
                                    subscribeDetails.userHeadPic
                                )
                                startActivity(
                                    Intent(
                                        this,
                                        ChatActivity::class.java
                                    ).putExtra(
                                        "userId",
                                        subscribeDetails.userHuanXinId
                                    )
                                )
                            }
                    }
                }

            }
            "ym-user/face_to_face/client/appointment/update" -> {// 修改预约状态
                // After any successful update, the whole detail is fetched again and redrawn, so
                // the screen never patches its own state after an action.
                showToast("操作成功")
                requestAppointmentFaceDetailApi()
            }
            "ym-user/face_to_face/client/doctor_work_hours/getDoctorWorkHoursList" -> {
                // Expects a JSON array of work-day entries, and hands the converted list to
                // showDateDialog, which either opens the date dialog or feeds a dialog that is
                // already open.
                val json = any as JSONArray
                showDateDialog(json.toJavaList(ResponseFaceToFace_DoctorDateListBean::class.java) as ArrayList<ResponseFaceToFace_DoctorDateListBean>)
            }
        }
    }


    /**
     * Called at the start of every detail render; these are the only views returned to a known
     * state before the status branches run.
     */
    private fun resetUIView() {
        findViewById<Group>(R.id.subscribe_doctor_queren_clener).visibility = View.GONE
        findViewById<Group>(R.id.subscribe_group_doctor_advise).visibility = View.GONE
    }

    /**
     * 获取最新的预约时间
     */
    fun getNewsSubscribeTime(subscribeDetails: MySubscribeBean): String {

        // Picks the latest time the same way the detail handler does: the advised time is used
        // only when historySubscribeTime is 0 and adviseSubscribeTime is non-empty, and the result
        // is formatted with getStrData.
        var strData = CommonUtils.getStrData(subscribeDetails.subscribeTime.toString())
        if (subscribeDetails.historySubscribeTime.toInt() == 0) {
            val adviseSubscribeTime = subscribeDetails.adviseSubscribeTime
            if (!adviseSubscribeTime.isNullOrEmpty()) {
                val timeStamp =
                    DateUtil.date_yyyyMMdd_HHmmss_ToTimeStamp(adviseSubscribeTime)
                strData = CommonUtils.getStrData(timeStamp)
            }
        }
        return strData
    }

    /**
     * Runs before the status switch on every detail response, and decides the feedback texts and
     * the comment, surgery and appointment buttons from status, role and both feedback flags.
     */
    private fun handleFeedBack(subscribeDetails: MySubscribeBean?) {
        // The doctor-side label is set before the null check, so it changes even when there is no
        // bean.
        if (!isUserRole()){
            findViewById<TextView>(R.id.subscribe_detail_user_comment_final_tv).text = "求美者的评价"
        }
        if (subscribeDetails == null) {

            return
        }

        val faceToFaceFeedbackVo = subscribeDetails.faceToFaceFeedbackVo// 反馈详情
        val subscribeStatus = subscribeDetails.subscribeStatus// 预约状态

        // 只处理状态1~9
        if (1 > subscribeStatus || 9 < subscribeStatus) {
            // Statuses outside 1 to 9, such as 10 or 0, leave every feedback view as the last
            // render left it.
            return
        }

        // 医生建议
        val stringBuilder = StringBuilder()
        val adviseSubscribeTime = subscribeDetails.adviseSubscribeTime

        // The advice text is built line by line, each ending in a newline: an advised time plus
        // remark "R" and no follow-up remark gives the advised-time line, then "R\n". Any null
        // part adds nothing.
        val s1 = if (adviseSubscribeTime == null) ""
        else {
            val timeStamp =
                DateUtil.date_yyyyMMdd_HHmmss_ToTimeStamp(adviseSubscribeTime)
            "建议修改时间: " + CommonUtils.getStrData4(timeStamp) + "\n"
        }

        stringBuilder.append(s1)
            .append(
                // 当时建议
                if (subscribeDetails.doctorRemarks == null) "" else subscribeDetails.doctorRemarks + "\n"
            )
            .append(
                // 复诊建议
                if (subscribeDetails.againDoctorRemarks == null) "" else subscribeDetails.againDoctorRemarks + "\n"
            )
        // The advice block counts as present for statuses 1 to 3 only if adviser is non-empty, and
        // always for statuses 4 to 9. With updateCount above 0 it swaps the message group for the
        // advice group; the doctor sees "面诊建议" until doctorFeedback is 1.
        val adviser = stringBuilder.toString()// 医生建议

        // 我的建议
        if ((1 <= subscribeStatus && 3 >= subscribeStatus && adviser.isNotEmpty()) || (4 <= subscribeStatus && 9 >= subscribeStatus)) {
            // 显示我的评价/建议,显示我的评价按钮
            if (subscribeDetails.updateCount > 0) {
                findViewById<Group>(R.id.subscribe_detail_group_doctor_mess1).visibility =
                    View.VISIBLE
                findViewById<Group>(R.id.subscribe_detail_group_doctor_mess).visibility =
                    View.GONE
                findViewById<TextView>(R.id.subscribe_user_text).visibility = View.VISIBLE
                if (!isUserRole() && subscribeDetails.doctorFeedback != 1) {
                    findViewById<TextView>(R.id.subscribe_user_text).text = "面诊建议"
                }
            } else if (!isUserRole()) {
                findViewById<TextView>(R.id.subscribe_user_text).visibility = View.GONE
            }
        } else if (!isUserRole()) {
            // 隐藏我的评价/建议,隐藏我的评价按钮
            findViewById<TextView>(R.id.subscribe_user_text).visibility = View.GONE
        }
        // Users never see the doctor comment button, and doctors never see the user comment or top
        // surgery buttons, whatever the status branches below decide.
        if (isUserRole()){// 用户不显示
            // 隐藏：医生评价按钮和面诊建议

            hideDoctorCommentView()
        } else {// 医生
            // 隐藏：用户评价按钮和我的反馈按钮

            hideUserCommentView()
            hideTopAppointmentView()
        }
        // Only when both sides have given feedback and the doctor's verdict userIsOperation is "A"
        // does the user get the bottom surgery button in place of the top one.
        val hasFeedbackAndUserIsOperationA =
            subscribeDetails.doctorFeedback == 1 &&
                    subscribeDetails.userFeedback == 1 &&
                    faceToFaceFeedbackVo != null &&
                    TextUtils.equals(faceToFaceFeedbackVo.userIsOperation, "A")
        if (hasFeedbackAndUserIsOperationA && isUserRole()) {// 用户
            // 隐藏用户预约手术按钮，显示下面的按钮
            showBottomAppointmentSurgeryView()
        }
        // Starts from the doctor advice text; for statuses 4 and 5 it is replaced below by the
        // fixed "已到院面诊" line.
        var str = "" + adviser
        // 医生面诊反馈（用户未做）
        if ((4 <= subscribeStatus && 5 >= subscribeStatus)) {
            // Status 4 offers pending feedback: the user gets the comment and top surgery buttons,
            // and the doctor gets the doctor comment button. Status 5 hides them all.
            if (subscribeStatus == 4) {
                if (isUserRole()) {
                    // 【用户】进行面诊评价按钮和预约手术按钮
                    showUserCommentView()
                    showTopAppointmentView()
                } else {
                    // 【医生】进行面诊评价按钮
                    showDoctorCommentView()
                }
            } else {
                hideDoctorCommentView()
                hideUserCommentView()
                hideTopAppointmentView()
            }
            str = "已到院面诊"
        } else {
            hideDoctorCommentView()
            hideUserCommentView()
            hideTopAppointmentView()
        }
        // 我(用户)的面诊反馈
        if (subscribeDetails.doctorFeedback == 1) {
            // Once the doctor has given feedback, its button is hidden, and lines built from
            // faceToFaceFeedbackVo are appended: the operation verdict from userIsOperation,
            // operationProposal, the userTags entries and the remark. Empty fields add nothing.
            hideDoctorCommentView()
            if (faceToFaceFeedbackVo != null) {
                str += if (TextUtils.equals(faceToFaceFeedbackVo.userIsOperation, "A")) {
                    // 1. 是否需要手术
                    "\n需要手术~"
                } else {
                    "\n不需要手术"
                } +
                        // 2. 手术建议
                        (if (faceToFaceFeedbackVo.operationProposal.isNullOrEmpty()) "" else "\n" + faceToFaceFeedbackVo.operationProposal) +
                        // 3. 医生综合评价
                        if (faceToFaceFeedbackVo.userTags.isNullOrEmpty()) ""
                        else {
                            val split =
                                faceToFaceFeedbackVo.userTags?.split(",")//2,4

                            var userTags = ""
                            split?.forEach {
                                // Each comma-separated tag is parsed with toInt and used as an
                                // index into doctorRoleTagList, so "2,4" appends entries 2 and 4
                                // on separate lines. A non-numeric tag throws
                                // NumberFormatException.
                                userTags += "\n" + MySubscribeCommentTagHelper.doctorRoleTagList
                                    .get(it.toInt())
                            }
                            userTags
                        } +
                        // 4. 医生综合评价备注
                        (if (faceToFaceFeedbackVo.remark.isNullOrEmpty()) "" else "\n" + faceToFaceFeedbackVo.remark)
            }
        }
        // Status 1 with no text skips the call; showDoctorFeedbackArea also ignores an empty
        // string, so an empty str never reveals the area.
        if (subscribeStatus != 1 || str.isNotEmpty()) {
            showDoctorFeedbackArea(feedback = str)
        }


        // 我的反馈
        if (subscribeDetails.userFeedback == 1 && faceToFaceFeedbackVo != null) {// 用户好面诊评价
            // Builds the user's feedback text from doctorTags, mapped through userRoleTagList the
            // same way as above, and consultateRecord. It is shown even when empty, and the user
            // comment and top surgery buttons are then hidden.
            val str1 = "" +
                    // 1. 面诊记录
                    if (faceToFaceFeedbackVo.doctorTags.isNullOrEmpty()) "" else {
                        val split =
                            faceToFaceFeedbackVo.doctorTags?.split(",")//2,4

                        var doctorTags1 = ""
                        split?.forEach {
                            doctorTags1 += "\n" + MySubscribeCommentTagHelper.userRoleTagList
                                .get(it.toInt())
                        }
                        doctorTags1
                    } +
                    // 2. 我的评价
                    (if (faceToFaceFeedbackVo.consultateRecord.isNullOrEmpty()) "" else "\n" + faceToFaceFeedbackVo.consultateRecord)
            showUserFeedbackArea(feedback = str1)

            hideUserCommentView()
            hideTopAppointmentView()
        }

        // The early return skips the final hide. It happens only when the feedback object exists,
        // the bottom surgery button is not visible, and the doctor has not given feedback, the
        // verdict is "A" or the viewer is the doctor. In that case a user in status 4 or 5 gets
        // the top button.
        if (faceToFaceFeedbackVo != null && (subscribeDetails.doctorFeedback != 1
                    || TextUtils.equals(faceToFaceFeedbackVo.userIsOperation, "A")
                    || !isUserRole())) {
            val textView =
                findViewById<TextView>(R.id.activity_subscribe_details_appointmentSurgery_tv)
            // This visibility may come from showBottomAppointmentSurgeryView earlier in this call
            // or from a previous render, since nothing here resets it.
            if (textView.visibility != View.VISIBLE) {
                // 不显示
                if (isUserRole() && 4 <= subscribeStatus && 5 >= subscribeStatus) {
                    showTopAppointmentView()
                }
                return
            }
        }
        // 其他隐藏
        hideTopAppointmentView()


    }

    /**
     * 显示【android:id=@+id/subscribe_user_yueshoushu】
     */
    private fun showTopAppointmentView() {
        // Shows the top surgery button, whose click listener from initListener opens the doctor's
        // goods page.
        findViewById<TextView>(R.id.subscribe_user_yueshoushu).visibility = View.VISIBLE
    }

    private fun showUserCommentView() {
        findViewById<TextView>(R.id.subscribe_user_pingjia_tv).visibility = View.VISIBLE
    }

    /**
     * 显示【医生评价】android:id="@+id/mb_subscribe_detail_doctor_comment_tv
     */
    private fun showDoctorCommentView() {
        findViewById<TextView>(R.id.mb_subscribe_detail_doctor_comment_tv).visibility = View.VISIBLE
    }

    /**
     * 隐藏所有进度状态标识图
     */
    private fun hideAllProgressView() {
        findViewById<ImageView>(R.id.subscribe_imgfa).visibility = View.GONE
        findViewById<ImageView>(R.id.subscribe_imgjieshou).visibility = View.GONE
        findViewById<ImageView>(R.id.subscribe_imgmainzhen).visibility = View.GONE
        findViewById<ImageView>(R.id.subscribe_imgpingjia).visibility = View.GONE
    }

    /**
     * 隐藏【医生评价】android:id="@+id/mb_subscribe_detail_doctor_comment_tv
     */
    private fun hideDoctorCommentView() {
        findViewById<TextView>(R.id.mb_subscribe_detail_doctor_comment_tv).visibility = View.GONE
    }

    /**
     * 隐藏【用户评价】android:id="@+id/subscribe_user_pingjia_tv
     */
    private fun hideUserCommentView() {
        findViewById<TextView>(R.id.subscribe_user_pingjia_tv).visibility = View.GONE
    }

    /**
     * 显示【android:id=@+id/activity_subscribe_details_appointmentSurgery_tv】
     */
    private fun showBottomAppointmentSurgeryView() {
        // The top and bottom surgery buttons are kept exclusive: the top one is hidden before the
        // bottom one is shown.
        hideTopAppointmentView()
        findViewById<TextView>(R.id.activity_subscribe_details_appointmentSurgery_tv).visibility =
            View.VISIBLE
        findViewById<TextView>(R.id.activity_subscribe_details_appointmentSurgery_tv)
            .setOnClickListener {
                // 预约手术
                gotoGoodsPage()
            }
        val constraintLayout1 = findViewById<ConstraintLayout>(R.id.constraintLayout1)
        // Adds 100dp, converted with ComonUtil.dp2px, of bottom padding to constraintLayout1;
        // nothing in this class removes it later.
        constraintLayout1.setPadding(0, 0, 0, ComonUtil.dp2px(baseContext, 100))
    }

    /**
     * Both surgery buttons land here: the doctor's goods list in CommodityMenuActivity, filtered
     * by doctorId, with a fixed page name.
     */
    private fun gotoGoodsPage() {
        val intent = Intent(this, CommodityMenuActivity::class.java)
        intent.putExtra("doctorId", subscribeDetails.doctorId)
        intent.putExtra("name", "医生商品")
        startActivity(intent)
    }

    /**
     * 隐藏【android:id=@+id/subscribe_user_yueshoushu】
     */
    private fun hideTopAppointmentView() {
        findViewById<TextView>(R.id.subscribe_user_yueshoushu).visibility = View.GONE
    }

    /**
     * 医生建议显示在主页面
     */
    private fun showDoctorFeedbackArea(feedback: String) {
        // An empty feedback string leaves the label, the area and the previous text unchanged.
        if (feedback.isNotEmpty()) {
            findViewById<TextView>(R.id.subscribe_user_text).visibility = View.VISIBLE
            findViewById<Group>(R.id.subscribe_detail_group_doctor_commentArea).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.subscribe_pingjia_doctor).text = feedback
        }
    }

    /**
     * 用户的反馈到我的建议上
     */
    private fun showUserFeedbackArea(feedback: String) {
        // Unlike the doctor area, this shows the area even for an empty string.
        findViewById<Group>(R.id.subscribe_detail_group_user_commentArea).visibility = View.VISIBLE
        findViewById<TextView>(R.id.subscribe_pingjia_me).text = feedback
    }


    /**
     * The default workDate is getStrData5 applied to the current time in milliseconds. The doctor
     * and hospital ids come from the loaded bean, so calling this before the detail response sends
     * the bean's defaults.
     */
    fun changeTime(date_yyyyMMdd: String = CommonUtils.getStrData5(CommonUtils.getTimeInMillis().toString())) {
        val map = mutableMapOf<String, String>(
            Pair("workDate", date_yyyyMMdd),
            Pair("doctorId", subscribeDetails.doctorId.toString()),
            Pair("hospitalId", subscribeDetails.hospitalId.toString()),
            Pair("code", "1")
        )
        onBody("ym-user/face_to_face/client/doctor_work_hours/getDoctorWorkHoursList", map)
    }

    /**
     * Inside this method subscribeTime is the parameter, which hides the property of the same
     * name. Every request carries appointmentCode, id, doctorId and subscribeStatus; the status
     * picks which extra fields are added before the single update call.
     */
    fun updateSubscribe(subscribeTime: String, subscribeStatus: Int) {
        val map = HashMap<String, Any?>()

        map["appointmentCode"] = subscribeDetails.appointmentCode// 医生,用户都需要传递的参数
        map["id"] = subscribeDetails.id
        map["doctorId"] = subscribeDetails.doctorId
        map["subscribeStatus"] = subscribeStatus
        when (subscribeStatus) {
            // Status 1 is the user's new time request: userId plus the time built by
            // getTimeDialogListener, for example the chosen date followed by " 09:30:00".
            1 -> {// 用户【请求面诊】
                map["userId"] = CacheManager.instance.userInfo.id
                map["subscribeTime"] = subscribeTime // 点击当天的时间
                onBody("ym-user/face_to_face/client/appointment/update", map)
                return
            }
            2 -> {// 医生【待接受】用户，【确定】、医生【待接受】，用户确定
                // A user confirming status 2 sends the doctor's adviseSubscribeTime as the booked
                // time and ignores the parameter.
                if (isUserRole()) {// 用户：用户【请求面诊】之后处理【确定】或【医生建议】
                    // 【确定】
                    map["subscribeTime"] =
                        subscribeDetails.adviseSubscribeTime.toString()// 点击【确定】预约
                    onBody(
                        "ym-user/face_to_face/client/appointment/update",
                        map
                    )
                    return
                }

                // For the doctor, status 2 means suggesting a new time: the chosen time goes out
                // as adviseSubscribeTime, and the trimmed advice text fills both remark fields.
                map["adviseSubscribeTime"] = subscribeTime  // 医生
                // （3.医生建议）
                map["doctorRemarks"] =
                    findViewById<EditText>(R.id.subscribe_advise_edit).text.toString().trim()
                map["againDoctorRemarks"] =
                    findViewById<EditText>(R.id.subscribe_advise_edit).text.toString().trim()
                onBody("ym-user/face_to_face/client/appointment/update", map)
                return

            }
            // Statuses 3, 8 and 9 fall through to the shared block below, which adds userId and,
            // for 3 only, the advice text.
            3 -> {// 医生【沟通】
            }
            8, 9 -> {
            }
            else -> {
                // Any other status, such as the 4 sent by the advice button, is logged as an error
                // but still sent with only the base parameters.
                Logger.e("error(接口：修改状态或预约时间接口)暂无该状态subscribeStatus=$subscribeStatus")
                onBody("ym-user/face_to_face/client/appointment/update", map);
                return
            }
        }
        // 统一处理参数
        map["userId"] = CacheManager.instance.userInfo.id// 用户的ID
        if (subscribeStatus == 3) {// 医生【沟通】
            map["doctorRemarks"] =
                findViewById<EditText>(R.id.subscribe_advise_edit).text.toString().trim()
            map["againDoctorRemarks"] =
                findViewById<EditText>(R.id.subscribe_advise_edit).text.toString().trim()
        }
        onBody("ym-user/face_to_face/client/appointment/update", map);
    }


// DateDialogFragment  TimeDialogFragment

    override fun getDateDialogListener(date: String, isAM: Boolean, isPM: Boolean) {
        // An empty date closes the flow without opening the time dialog. Otherwise the old time
        // row is shown and the date and AM/PM flags are stored for showTimeDialog.
        if (TextUtils.isEmpty(date))return
        findViewById<Group>(R.id.subscribe_detail_group_time_old).visibility = View.VISIBLE
        this.date = date
        isAMHasTime = isAM
        isPMHasTime = isPM
        showTimeDialog()

    }

    override fun getTimeDialogListener(time: String) {
        if (TextUtils.isEmpty(time))return
        // Appends ":00" to the picked hour and minute, so "09:30" becomes the stored date plus "
        // 09:30:00". Users send it as a status 1 request, doctors as a status 2 suggestion.
        updateSubscribe(date + " " + time + ":00", if (isUserRole()) 1 else 2)// 补全 时分秒
    }

    fun showCancelYuYueDialogFragment() {
        // Opens with empty arguments; the activity receives the result through
        // getYuyueDialogListener, which it implements.
        val queRenDialogFragment = YuyueDialogFragment()
        val arg = Bundle().apply {
        }
        queRenDialogFragment.arguments = arg
        queRenDialogFragment.show(supportFragmentManager, "")
    }

    override fun getYuyueDialogListener(reason: String) {
        // Confirming cancellation always sends status 9 with an empty time, and the success reply
        // then reloads the detail.
        updateSubscribe("", 9)
    }

    fun showQueRenDialogFragment(
        title: String,
        dialogListener: QueRenDialogFragment.QueRenDialogListener
    ) {
        // Passes the title as an argument and sets the listener directly on the fragment instead
        // of through the activity.
        val queRenDialogFragment = QueRenDialogFragment()
        val arg = Bundle().apply {
            putString("title", title)
        }
        queRenDialogFragment.arguments = arg
        queRenDialogFragment.setOnDialogClickListener(dialogListener)
        queRenDialogFragment.show(supportFragmentManager, "")
    }

    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any feedback screen that finishes with RESULT_OK reloads the detail, whether it was
        // started with request code 1 or 2.
        if (Activity.RESULT_OK == resultCode)refreshFeedbackData()
    }

    private fun refreshFeedbackData(){
        requestAppointmentFaceDetailApi()
    }

    fun showDateDialog(date: ArrayList<ResponseFaceToFace_DoctorDateListBean>) {
        mDateData = date

        // A new fragment is made when none exists or its dialog is null. Otherwise new work-hour
        // data is handed to the open dialog through dispatchNetData instead of stacking a second
        // dialog.
        if (dateDialogFragment == null || dateDialogFragment?.dialog == null) {
            // 没有执行过dialog直接显示
            dateDialogFragment = DateDialogFragment()

            val arg = Bundle().apply {
                // The list travels as a Serializable argument under the "dateList" key.
                putSerializable("dateList", date)
            }
            dateDialogFragment?.arguments = arg
            dateDialogFragment?.show(supportFragmentManager, "")
        } else {// 有dialog
            // 数据分发
            dateDialogFragment?.dispatchNetData(date)
        }

    }

    /**
     * Must run after getDateDialogListener has stored date and the AM/PM flags, because these
     * arguments are read from those fields.
     */
    fun showTimeDialog() {
        val queRenDialogFragment = TimeDialogFragment()
        val arg = Bundle().apply {
            putString("date", date)
            putBoolean("MB_IS_AM", isAMHasTime)
            putBoolean("MB_IS_PM", isPMHasTime)
        }
        queRenDialogFragment.arguments = arg
        queRenDialogFragment.show(supportFragmentManager, "")
    }

    /**
     * Shows accept, reschedule and cancel together; the status branches and the updateCount checks
     * may hide the reschedule button again afterwards.
     */
    private fun showBottomThreeBtnView() {
        findViewById<Button>(R.id.subscribe_detail_accept_subscribe).visibility = View.VISIBLE// 接受
        findViewById<Button>(R.id.subscribe_detail_change_time).visibility = View.VISIBLE// 改时间
        findViewById<TextView>(R.id.subscribe_detail_cancel_subscribe).visibility = View.VISIBLE// 取消
    }

    fun hideBottomThreeBtnView() {
        findViewById<Button>(R.id.subscribe_detail_accept_subscribe).visibility = View.GONE// 接受
        findViewById<Button>(R.id.subscribe_detail_change_time).visibility = View.GONE// 改时间
        findViewById<TextView>(R.id.subscribe_detail_cancel_subscribe).visibility = View.GONE// 取消
    }

    /**
    * 获取最新的预约时间
    */
    val subscribeTime: String
        get() {
            // Gives the same choice as getNewsSubscribeTime but returns the raw timestamp string
            // without formatting; when the advised time is used, it is the converted advised time.
            var s = subscribeDetails.subscribeTime.toString()
            if (subscribeDetails.historySubscribeTime.toInt() == 0) {
                val adviseSubscribeTime = subscribeDetails.adviseSubscribeTime
                if (!adviseSubscribeTime.isNullOrEmpty()) {
                    s = DateUtil.date_yyyyMMdd_HHmmss_ToTimeStamp(adviseSubscribeTime)

                }
            }
            return s
        }
}
