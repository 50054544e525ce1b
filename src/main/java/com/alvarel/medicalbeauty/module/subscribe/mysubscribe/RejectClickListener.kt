/*
 * Handles the reject button. A confirm dialog asks whether to reject the patient, and its callback
 * updates the appointment to status 8, the same status the cancel listeners send.
 */
package com.alvarel.medicalbeauty.module.subscribe.mysubscribe

import android.view.View

import com.alvarel.medicalbeauty.module.subscribe.subscribefacediagnose.QueRenDialogFragment

/**
 * 事件监听器
 * 拒绝按钮事件
 */
internal class RejectClickListener(private val activity: SubscribeDetailsActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        //拒绝此患者
        activity.showQueRenDialogFragment("确定拒绝吗？", object : QueRenDialogFragment.QueRenDialogListener {

            override fun getQueRenDialogListener() {
                //状态变为8
                activity.updateSubscribe("", 8)

            }
        })


    }
}
