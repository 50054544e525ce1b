/*
 * Click handler for a note's follow button. It returns early when MBIntentHelper.isLogin is false.
 * Otherwise it shows the activity's loading indicator and posts to the attention endpoint with the
 * author's userId in the path, sending the user's type. AttentionCallback applies the result and
 * closes the indicator.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.view.View
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.http.HttpUtils
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseNoteListBean
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.util.CacheManager

internal class AttentionClickListener : View.OnClickListener {
    /**
     * AttentionCallback uses this to update the clicked note and to find the author's other rows.
     */
    internal val itemBean: ResponseNoteListBean
    internal val adapter: MBInteractiveNoteAdapter

    constructor(adapter: MBInteractiveNoteAdapter, itemBean: ResponseNoteListBean) {
        this.adapter = adapter
        this.itemBean = itemBean
    }

    override fun onClick(v: View) {
        if (!MBIntentHelper.isLogin(adapter.mContext)) {
            return
        }

        (adapter.mContext as HttpActivity).showLoading()
        //调用用户关注接口
        HttpUtils.httpPost(
            "ym-user/user/attentionNew/" + itemBean.userId
            , mapOf("type" to CacheManager.getInstance().userInfo.type.toString())
            , AttentionCallback(this)
        )
    }
}
