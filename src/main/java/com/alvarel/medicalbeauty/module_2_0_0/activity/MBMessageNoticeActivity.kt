/*
 * Shows the message-notice screen: after inflating its layout it makes the status bar translucent
 * with alpha 0 and no offset view, then sets the status bar to light mode; needShowActionBarView
 * returns false.
 */
package com.alvarel.medicalbeauty.module_2_0_0.activity

import android.os.Bundle
import com.jaeger.library.StatusBarUtil
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity

/**
 * 描    述：消息提醒
 */
class MBMessageNoticeActivity: HttpActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mbmessage_notice)
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun needShowActionBarView() = false

}
