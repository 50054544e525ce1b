/*
 * Applies the server's answer to a like toggle made by ZanClickListener. A successful result flips
 * liked and likeCnt, passes the note to the adapter's onClickZan callback and shows a toast. The
 * row at the stored position is refreshed whether or not the server took the change. A failed
 * request only shows its error message.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.alvarel.medicalbeauty.http.HttpCallback
import com.alvarel.medicalbeauty.http.response.BaseResp

class ZanCallback internal constructor(private val listener: ZanClickListener) : HttpCallback {
    override fun onResponse(url: String, any: Any) {
        if (any is JSONObject) {
            val resp = any.toJavaObject(BaseResp::class.java)
            // liked and likeCnt flip by one only when the server took the change. On a failed
            // result the server's appMsg is shown instead.
            if (resp.success) {
                // liked and likeCnt must be non-null; e.g. liked false with 9 likes becomes true
                // with 10.
                listener.itemBean.liked = !listener.itemBean.liked!!
                listener.itemBean.likeCnt =
                    if (listener.itemBean.liked!!) listener.itemBean.likeCnt!! + 1 else listener.itemBean.likeCnt!! - 1
                listener.adapter.onNoteCallback?.onClickZan(listener.itemBean)
                Toast.makeText(
                    listener.adapter.mContext,
                    if (listener.itemBean.liked!!) "点赞成功" else "取消点赞",
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else {
                Toast.makeText(
                    listener.adapter.mContext,
                    resp.appMsg,
                    Toast.LENGTH_SHORT
                ).show()
            }
            listener.adapter.notifyItemChanged(listener.position)
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String) {
        Toast.makeText(listener.adapter.mContext, errorMsg, Toast.LENGTH_SHORT).show()
    }
}
