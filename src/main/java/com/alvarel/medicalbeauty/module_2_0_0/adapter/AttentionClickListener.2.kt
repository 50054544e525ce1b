package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.view.View
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.NoteInfo
import com.alvarel.medicalbeauty.http.HttpUtils
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.util.CacheManager

/**
 * 关注/取消关注
 */
class AttentionClickListener(val adapter: MBNoteDetailRecommendAdapter, val itemBean: NoteInfo) : View.OnClickListener {
    override fun onClick(v: View?) {
        // When not logged in, no loading indicator is shown and no request is sent.
        if (!MBIntentHelper.isLogin(adapter.mContext)) {
            return
        }
        (adapter.mContext as HttpActivity).showLoading()
        // No follow or unfollow direction is sent; the callback takes the new state from the
        // response's result.
        HttpUtils.httpPost("ym-user/user/attentionNew/" + itemBean.userId,
                mapOf("type" to CacheManager.instance.userInfo.type.toString()),
                AttentionCallback(this))
    }
}
