package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.http.HttpCallback

/**
 * 关注/取消关注网络请求回调
 */
class AttentionCallback(val clickListener: AttentionClickListener) : HttpCallback {
    override fun onResponse(url: String, any: Any) {
        if (any is JSONObject) {
            val result = any["result"]
            // Only an Int result updates state; otherwise mutual keeps its old value and the toast
            // below reports that.
            if (result is Int) {
                clickListener.itemBean.mutual = result
                // Every row by the same author is updated and redrawn, not just the clicked one.
                clickListener.adapter.mList?.forEachIndexed { index, info ->
                    if (info.userId == clickListener.itemBean.userId) {
                        info.mutual = result
                        clickListener.adapter.notifyItemChanged(index)
                    }
                }
            }
        }
        (clickListener.adapter.mContext as HttpActivity).dismissLoading()
        // A mutual of 0 shows the unfollow message; any other value shows the follow message.
        Toast.makeText(clickListener.adapter.mContext!!,
                if (clickListener.itemBean.mutual == 0) "取消关注" else "关注成功",
                Toast.LENGTH_SHORT)
                .show()
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String) {
        (clickListener.adapter.mContext as HttpActivity).dismissLoading()
        Toast.makeText(clickListener.adapter.mContext!!, "操作失败", Toast.LENGTH_SHORT).show()
    }
}
