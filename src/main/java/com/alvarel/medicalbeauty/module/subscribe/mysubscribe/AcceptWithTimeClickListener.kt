/*
 * Handles accepting an appointment with a new time. It sends status 1 together with the time that
 * getNewsSubscribeTime reads from the activity's subscribeDetails, hides the three-button bar and
 * shows the cancel button. Unlike AcceptClickListener, that cancel button opens the activity's own
 * cancel dialog rather than a confirm dialog that sends status 8.
 */
package com.alvarel.medicalbeauty.module.subscribe.mysubscribe

import android.view.View
import android.widget.Button

import com.alvarel.medicalbeauty.R

/**
 * 事件监听器
 * 接受按钮事件
 */
internal class AcceptWithTimeClickListener(private val activity: SubscribeDetailsActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        //接诊此患者

        //状态变为1并将用户新选的时间传入
        activity.updateSubscribe(activity.getNewsSubscribeTime(activity.subscribeDetails), 1)

        //隐藏三个按钮层
        activity.hideBottomThreeBtnView()

        //显示取消预约按钮
        val cancelSubscribeButton = activity.findViewById<Button>(R.id.subscribe_detail_cancel_subscribe1)
        cancelSubscribeButton.visibility = View.VISIBLE

        //取消预约按钮事件
        activity.findViewById<Button>(R.id.subscribe_detail_cancel_subscribe1).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                //询问是否取消预约
                activity.showCancelYuYueDialogFragment()


            }
        })


    }
}
