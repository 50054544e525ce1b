/*
 * Handles the reply to the follow request sent by AttentionClickListener. An Int result becomes
 * the new mutual value of the clicked note and of every listed note by the same user, and the note
 * callback is told. The loading indicator opened by the listener is closed on success and on
 * failure alike.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import com.alibaba.fastjson.JSONObject
import android.widget.Toast
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.http.HttpCallback

class AttentionCallback internal constructor(private val listener: AttentionClickListener) : HttpCallback {
    override fun onResponse(url: String, any: Any) {
        if (any is JSONObject) {
            val o = any.get("result")
            // Only an Int result changes mutual; any other reply still closes the loading
            // indicator and shows a toast based on the current value.
            if (o is Int) {
                val integer = o
                listener.itemBean.mutual = integer
                val onNoteCallback = listener.adapter.onNoteCallback
                onNoteCallback?.onClickAttention(listener.itemBean)
                if (listener.adapter.mList != null) {
                    var i = 0
                    // One user can own several rows, so each row with a matching userId gets the
                    // value; e.g. matches at positions 0 and 3 call notifyItemChanged(0) and
                    // notifyItemChanged(3).
                    for (bean in listener.adapter.mList!!) {
                        if (bean.userId == listener.itemBean.userId) {
                            bean.mutual = integer
                            listener.adapter.notifyItemChanged(i)
                        }
                        i++
                    }
                }
            }
        }
        (listener.adapter.mContext as HttpActivity).dismissLoading()
        Toast.makeText(
            listener.adapter.mContext!!,
            if (listener.itemBean.mutual != 0) "关注成功" else "取消关注",
            Toast.LENGTH_SHORT
        )
            .show()
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String) {
        (listener.adapter.mContext as HttpActivity).dismissLoading()
        Toast.makeText(listener.adapter.mContext!!, "操作失败", Toast.LENGTH_SHORT).show()
    }
}
