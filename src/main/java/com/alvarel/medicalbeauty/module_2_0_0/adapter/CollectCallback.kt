/*
 * Applies the server's answer to a collect toggle made by CollectClickListener. On success it
 * flips collected, moves collectCnt by one and tells the note callback. It then removes the row or
 * refreshes it. A failed result or request shows the server's message.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.alvarel.medicalbeauty.http.HttpCallback
import com.alvarel.medicalbeauty.http.response.BaseResp

class CollectCallback internal constructor(private val listener: CollectClickListener) : HttpCallback {
    override fun onResponse(url: String, any: Any) {
        if (any is JSONObject) {
            val resp = any.toJavaObject(BaseResp::class.java)
            //收藏修改状态
            if (resp.success) {
                // collected and collectCnt must be non-null here; e.g. collected true with a count
                // of 5 becomes false with 4.
                listener.itemBean.collected = !listener.itemBean.collected!!
                listener.itemBean.collectCnt =
                    if (listener.itemBean.collected!!) listener.itemBean.collectCnt!! + 1 else listener.itemBean.collectCnt!! - 1
                listener.adapter.onNoteCallback?.onClickCollect(listener.itemBean)
                Toast.makeText(
                    listener.adapter.mContext,
                    if (listener.itemBean.collected!!) "收藏成功" else "取消收藏",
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

            // With bNoteCollectUI set, a successful toggle drops the row. The item leaves mList
            // before notifyItemRemoved so the adapter's count already matches, and the rows from
            // that position on are rebound. Example: 3 items with position 1 removed leaves 2 and
            // calls notifyItemRangeChanged(1, 2).
            if (resp.success && listener.adapter.bNoteCollectUI) {
                listener.adapter.mList?.removeAt(listener.position)
                if (listener.adapter.mList.isNullOrEmpty()) {
                    listener.adapter.onNoteCallback?.onListEmpty()
                }
                listener.adapter.notifyItemRemoved(listener.position)
                //从position位置开始，更新列表个数数量
                listener.adapter.notifyItemRangeChanged(
                    listener.position,
                    listener.adapter.mList!!.size
                )
            } else {
                listener.adapter.notifyItemChanged(listener.position)
            }
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String) {
        Toast.makeText(listener.adapter.mContext, errorMsg, Toast.LENGTH_SHORT).show()
    }
}
