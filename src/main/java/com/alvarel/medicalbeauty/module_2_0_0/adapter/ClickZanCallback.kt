package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.alvarel.medicalbeauty.http.HttpCallback
import com.alvarel.medicalbeauty.http.response.BaseResp

internal class ClickZanCallback(val clickListener: ClickZanListener) : HttpCallback {
    override fun onResponse(url: String, any: Any) {
        if (any is JSONObject) {
            val resp: BaseResp = any.toJavaObject(BaseResp::class.java)
            if (resp.success) {
                // Flip first, because the count step and the success toast both read the new state.
                // A null flag counts as not liked, so the tap likes it.
                clickListener.itemBean.liked = !(clickListener.itemBean.liked ?: false)
                // For example, a count of 3 with liked now true becomes 4. A null count stays null.
                clickListener.itemBean.likeCnt = clickListener.itemBean.likeCnt?.toInt()?.plus(if (clickListener.itemBean.liked?:false) 1 else -1)
                Toast.makeText(clickListener.adapter.mContext,
                        if (clickListener.itemBean.liked?:false) "点赞成功" else "取消点赞",
                        Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(clickListener.adapter.mContext,
                        resp.appMsg,
                        Toast.LENGTH_SHORT).show()
            }
            // Only the row at the position captured by the listener is redrawn. A non-JSON reply
            // changes nothing and shows no toast.
            clickListener.adapter.notifyItemChanged(clickListener.position)
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String) {
        Toast.makeText(clickListener.adapter.mContext, errorMsg, Toast.LENGTH_SHORT).show()
    }
}
