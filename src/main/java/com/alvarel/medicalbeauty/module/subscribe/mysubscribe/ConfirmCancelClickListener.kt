/*
 * Opens a confirm dialog asking whether to cancel the appointment, and its callback sets the
 * appointment to status 8. It behaves the same as CancelSubscribeClickListener.
 */
package com.alvarel.medicalbeauty.module.subscribe.mysubscribe

import android.view.View

import com.alvarel.medicalbeauty.module.subscribe.subscribefacediagnose.QueRenDialogFragment

/**
 * 事件监听器
 * 取消预约按钮事件
 */
internal class ConfirmCancelClickListener(private val activity: SubscribeDetailsActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        //询问是否取消预约
        activity.showQueRenDialogFragment("确定取消吗？", object : QueRenDialogFragment.QueRenDialogListener {

            override fun getQueRenDialogListener() {
                activity.updateSubscribe("", 8)

            }
        })


    }
}
