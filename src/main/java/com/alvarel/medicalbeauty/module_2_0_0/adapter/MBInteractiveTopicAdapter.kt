/*
 * Shows a list of banner beans as image tiles in a RecyclerView and reports a tap on a tile to
 * onItemClickListener with that tile's bean. The caller sets mContext and then assigns mList,
 * which refreshes the whole list; the item count stays zero while mList is null.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseCommonBannerBean
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import com.alvarel.medicalbeauty.util.ImageLoader

class MBInteractiveTopicAdapter : RecyclerView.Adapter<MBInteractiveTopicAdapter.ViewHolder>(){

    var mContext : Context? = null

    //xml数据集合，请给它赋值
    var mList : List<ResponseCommonBannerBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    //item回调器：请给它设置对象
    var onItemClickListener : OnMBItemViewCallback<ResponseCommonBannerBean>? = null


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        /**
         * Inflation uses mContext, so it must be set before the RecyclerView asks for views;
         * attachToRoot is false because RecyclerView adds the row view itself.
         */
        val view = LayoutInflater.from(mContext).inflate(R.layout.mb_item_interactive_topic_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = mList?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        val itemBean = mList!![position]
        holder?.itemView?.also {
            it.setOnClickListener {
                onItemClickListener?.onItemClick(itemBean)
            }
            ImageLoader.loadImageCenterCrop(mContext!!, it.findViewById(R.id.mb_item_topic_iv), itemBean.imgUrl ?: "")
        }
    }



}
