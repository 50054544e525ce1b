/*
 * Shows the signed-in user's profile tab and re-fetches its data each time the screen resumes. On
 * resume, a signed-in user gets a request to "ym-user/user/info", and the reply is handled in
 * onHttpSuccessResponse, which stores the parsed UserInfo in the shared caches and fills the
 * header, counters and order and appointment hints. A signed-out user gets every field reset to
 * fixed default text, zero counts and a placeholder avatar. initView must run before the first
 * resume, because it records the appointment title's starting colors that both paths later
 * restore. onResume and onPause report the page to the analytics agent as a matched start and end
 * pair.
 */
package com.alvarel.medicalbeauty.module_2_0_0.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.UserInfo
import com.alvarel.medicalbeauty.module.editinfo.EditInfoActivity
import com.alvarel.medicalbeauty.module.message.cache.UserCacheManager
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.ImageLoader
import com.umeng.analytics.MobclickAgent

/**
 * Builds on RefreshFragment, which supplies the layout hook, the onGet request and the
 * onHttpSuccessResponse callback that this class overrides.
 */
class MBMineFragment : RefreshFragment() {

    /**
     * An empty override, so refreshes from the base class change nothing here; fresh data comes
     * only from onResume.
     */
    override fun refreshView() {}

    /**
     * Holds the appointment title's original color state list, so the normal look can be restored
     * after it has been switched to the alert color.
     */
    private var appointmentTitleColors: ColorStateList? = null

    companion object {
        /**
         * Returns a fragment with an empty arguments Bundle, since the fragment reads no
         * arguments.
         */
        @JvmStatic
        fun newInstance() =
                MBMineFragment().apply {
                    arguments = Bundle().apply {

                    }
                }
    }

    override fun initView() {
        setStateBarHeight()
        // This is read before onResume or a server reply can recolor the title, so it holds the
        // layout's default colors; if it were missing, the later restore calls would be skipped
        // and an alert color could stay on.
        appointmentTitleColors = view!!.findViewById<TextView>(R.id.mb_appointment_face_title2_tv).textColors
        initListener()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("tab_me")
        MobclickAgent.onResume(context)
        // When signed in, this starts the info request and returns early, leaving the current text
        // in place until the reply arrives; the reset below runs only for signed-out users.
        if(CacheManager.getInstance().isLogin()){
            onGet("ym-user/user/info")
            view!!.findViewById<ImageView>(R.id.mb_fragment_mine_sex_iv).visibility = View.VISIBLE
            return
        }else{
            view!!.findViewById<ImageView>(R.id.mb_fragment_mine_sex_iv).visibility = View.GONE
        }
        view!!.findViewById<TextView>(R.id.mb_fragment_mine_name_tv).text = "登录/注册"
        view!!.findViewById<TextView>(R.id.mb_fragment_myself_sign_tv).text = "查看或编辑您的资料"
        view!!.findViewById<TextView>(R.id.mb_showOrderMoney_tv).setTextColor(resources.getColor(R.color.mb_color_black))
        view!!.findViewById<ImageView>(R.id.mb_showOrder_iv).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.mb_showOrderMoney_tv).text = "您的所有订单"
        view!!.findViewById<TextView>(R.id.mb_appointment_face_title2_tv).text = "预约面诊及面诊卡"
        // Puts back the colors captured in initView, undoing any alert color set while a user was
        // signed in.
        appointmentTitleColors?.let { view!!.findViewById<TextView>(R.id.mb_appointment_face_title2_tv).setTextColor(it) }
        ImageLoader.loadImageCircle(context!!, view!!.findViewById<ImageView>(R.id.mb_fragment_mine_head_iv), R.drawable.icon_title)
        // Clears any drawables on the name text so the signed-out header shows the plain label.
        view!!.findViewById<TextView>(R.id.mb_fragment_mine_name_tv).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        view!!.findViewById<TextView>(R.id.mb_fragment_mine_fansNumber_tv).text = "0"
        view!!.findViewById<TextView>(R.id.mb_fragment_mine_attentionNumber_tv).text = "0"
        view!!.findViewById<TextView>(R.id.mb_fragment_mine_zanNumber_tv).text = "0"
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("tab_me")
        MobclickAgent.onPause(context)
    }

    override fun getContentViewID(): Int {
        return R.layout.fragment_mbmine
    }

    override fun initListener() {
        // Only the profile header depends on sign-in state: signed-in users open EditInfoActivity
        // and others are passed to MBIntentHelper.isLogin, while the rows below go straight to
        // their helper screens.
        view!!.findViewById<ConstraintLayout>(R.id.mb_fragment_mine_info_layout).setOnClickListener {
            if (CacheManager.getInstance().isLogin()){
                    startActivity(Intent(context, EditInfoActivity::class.java))
            }else{
                MBIntentHelper.isLogin(activity)
            }
        }
        view!!.findViewById<LinearLayout>(R.id.mb_fragment_mine_fansNumber_layout).setOnClickListener {
            MBIntentHelper.statTo_MyFansActivity(activity)
        }
        view!!.findViewById<LinearLayout>(R.id.mb_fragment_mine_attentionNumber_layout).setOnClickListener {
            MBIntentHelper.startTo_MeAttentionActivity(activity)
        }
        view!!.findViewById<ConstraintLayout>(R.id.mb_mine_collection_layout).setOnClickListener {
           MBIntentHelper.startTo_MBMineExampleActiivty(activity)
        }
        view!!.findViewById<ConstraintLayout>(R.id.mb_mine_appointmentFace_layout).setOnClickListener {
            MBIntentHelper.startTo_MySubscribeActivity(activity)
        }
        view!!.findViewById<ConstraintLayout>(R.id.mb_mine_projectOrder_layout).setOnClickListener {
            MBIntentHelper.startTo_OrderMangeActivity(activity)
        }
        //历史浏览
        view!!.findViewById<ConstraintLayout>(R.id.mb_mine_historyRecord_layout).setOnClickListener {
            MBIntentHelper.startTo_MBMineTraceActivity(activity)
        }
        //优惠券
        view!!.findViewById<ConstraintLayout>(R.id.mb_mine_coupon_layout).setOnClickListener {
            MBIntentHelper.startTo_MyDiscount(activity)
        }
        //我的发布
        view!!.findViewById<ConstraintLayout>(R.id.mb_mine_publish_layout).setOnClickListener {
            MBIntentHelper.startTo_MBMinePublishActivity(activity)
        }
        //设置
        view!!.findViewById<ConstraintLayout>(R.id.mb_mine_settings_layout).setOnClickListener {
            MBIntentHelper.startTo_SettingActivity(activity)
        }
    }

    @SuppressLint("ResourceAsColor")
    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-user/user/info" -> {
                // The response payload is turned back into a string and parsed as UserInfo; if
                // parsing gives null, the non-null assertion on the next line throws.
                val info = JSON.parseObject(any.toString(), UserInfo::class.java)
                CacheManager.getInstance().userInfo = info!!
                // Saves phone, nickname and avatar URL to UserCacheManager, which is a second
                // cache kept apart from CacheManager's userInfo.
                UserCacheManager.save(info.phone, info.nickname, info.headPic)
                view!!.findViewById<TextView>(R.id.mb_fragment_mine_name_tv).text = info.nickname
                view!!.findViewById<TextView>(R.id.mb_fragment_mine_fansNumber_tv).text = info.fansCount.toString()
                view!!.findViewById<TextView>(R.id.mb_fragment_mine_attentionNumber_tv).text = info.attentionCount.toString()
                // Any showCodeB other than exactly 1, such as 0 or 2, shows the plain order label.
                // A value of 1 makes the order title layout visible and shows the unpaid amount in
                // the alert color, for example showOrderMoney 99 placed between the two text
                // pieces.
                if (info.showCodeB != 1){
                    view!!.findViewById<ImageView>(R.id.mb_showOrder_iv).visibility = View.GONE
                    view!!.findViewById<TextView>(R.id.mb_showOrderMoney_tv).setTextColor(resources.getColor(R.color.mb_color_black))
                    view!!.findViewById<TextView>(R.id.mb_showOrderMoney_tv).text =   "您的所有订单"
                }else{
                    // Only this branch changes mb_order_title2_layout, so the other branch leaves
                    // it as it was.
                    view!!.findViewById<LinearLayout>(R.id.mb_order_title2_layout).visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.mb_showOrder_iv).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.mb_showOrderMoney_tv).text =   "有订单待付款" + info.showOrderMoney + "元"
                    view!!.findViewById<TextView>(R.id.mb_showOrderMoney_tv).setTextColor(resources.getColor(R.color.mb_color_FF6161))
                }
                // This uses the same rule of exactly 1 as the order hint: a value of 1 shows the
                // new-appointment alert in the alert color, and any other value restores the
                // default text and the saved colors.
                if(info.showAppointment != 1){
                    view!!.findViewById<TextView>(R.id.mb_appointment_face_title2_tv).text =   "预约面诊及面诊卡"
                    appointmentTitleColors?.let { view!!.findViewById<TextView>(R.id.mb_appointment_face_title2_tv).setTextColor(it) }
                }else{
                    view!!.findViewById<TextView>(R.id.mb_appointment_face_title2_tv).text =   "有新预约需要确认"
                    view!!.findViewById<TextView>(R.id.mb_appointment_face_title2_tv).setTextColor(resources.getColor(R.color.mb_color_FF6161))
                }
                // Falls back to the default prompt for a null or empty signature.
                if (info.sign.isNullOrEmpty()) {
                    view!!.findViewById<TextView>(R.id.mb_fragment_myself_sign_tv).text = "查看或编辑您的资料"
                } else {
                    view!!.findViewById<TextView>(R.id.mb_fragment_myself_sign_tv).text = info.sign
                }
                // Shows likeCountName converted with toString, not a numeric count like the fans
                // and attention fields.
                view!!.findViewById<TextView>(R.id.mb_fragment_mine_zanNumber_tv).text = info.likeCountName.toString()
                // An empty or null headPic loads the default head drawable, while the signed-out
                // state in onResume uses a different drawable.
                if (TextUtils.isEmpty(info.headPic)) {
                    ImageLoader.loadImageCircle(context!!, view!!.findViewById<ImageView>(R.id.mb_fragment_mine_head_iv), R.drawable.default_head_image)
                } else {
                    ImageLoader.loadImageCircle(context!!, view!!.findViewById<ImageView>(R.id.mb_fragment_mine_head_iv), info.headPic!!)
                }
                // This asks the base class's isLogin again inside the reply handler, so the sex
                // icon can still be hidden here even though the request was only sent when signed
                // in.
                if (isLogin()) {
                    view!!.findViewById<ImageView>(R.id.mb_fragment_mine_sex_iv).visibility = View.VISIBLE
                    // The selected state drives the icon: one value sets it to true, the other to
                    // false, and any other sex value leaves the last selection unchanged.
                    when (info.sex) {
                        "男" -> {
                            view!!.findViewById<ImageView>(R.id.mb_fragment_mine_sex_iv).isSelected = true
                        }
                        "女" -> {
                            view!!.findViewById<ImageView>(R.id.mb_fragment_mine_sex_iv).isSelected = false
                        }
                    }
                } else {
                    view!!.findViewById<ImageView>(R.id.mb_fragment_mine_sex_iv).visibility = View.GONE
                }
            }
        }
    }
}
