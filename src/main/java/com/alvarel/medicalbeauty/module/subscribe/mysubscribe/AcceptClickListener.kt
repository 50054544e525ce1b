/*
 * Handles the accept button on the appointment details screen. It asks SubscribeDetailsActivity to
 * update the appointment to status 3, hides the three-button bar and reveals the cancel button. It
 * then gives that cancel button a listener that opens a confirm dialog asking whether to cancel.
 * The dialog's callback sets the appointment to status 8.
 */
package com.alvarel.medicalbeauty.module.subscribe.mysubscribe

import android.view.View
import android.widget.Button

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module.subscribe.subscribefacediagnose.QueRenDialogFragment

/**
 * 事件监听器
 * 接受按钮事件
 */
internal class AcceptClickListener(private val activity: SubscribeDetailsActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        //接诊此患者

        //状态变为3
        activity.updateSubscribe("", 3)

        //隐藏三个按钮层
        activity.hideBottomThreeBtnView()

        //显示取消预约按钮
        val cancelSubscribeButton = activity.findViewById<Button>(R.id.subscribe_detail_cancel_subscribe1)
        cancelSubscribeButton.visibility = View.VISIBLE

        //取消预约按钮事件
        activity.findViewById<Button>(R.id.subscribe_detail_cancel_subscribe1).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                //询问是否取消预约
                activity.showQueRenDialogFragment("确定取消吗？", object : QueRenDialogFragment.QueRenDialogListener {

                    override fun getQueRenDialogListener() {
                        activity.updateSubscribe("", 8)

                    }
                })


            }
        })


    }
}
