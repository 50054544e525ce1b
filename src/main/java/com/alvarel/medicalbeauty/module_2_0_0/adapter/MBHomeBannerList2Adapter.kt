/*
 * Shows a list of banners with the second banner layout. Each image is loaded fit-center through
 * `ImageLoader`, and a tap is forwarded with its bean to `onItemClickCallback`. `context` must be
 * assigned before views are created, since inflation dereferences it with `!!`. Assigning `list`
 * triggers a full refresh.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseCommonBannerBean
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import com.alvarel.medicalbeauty.util.ImageLoader

class MBHomeBannerList2Adapter : RecyclerView.Adapter<MBHomeBannerList2Adapter.ViewHolder>() {

    var list: List<ResponseCommonBannerBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var onItemClickCallback: OnMBItemViewCallback<ResponseCommonBannerBean>? = null
    var context: Context?=null

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MBHomeBannerList2Adapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(context!!).inflate(R.layout.mb_item_home_fragment_banner2_layout,parent,false))
    }

    override fun getItemCount() = list?.size ?: 0

    override fun onBindViewHolder(holder: MBHomeBannerList2Adapter.ViewHolder?, position: Int) {
        val itemBean = list!![position]
        holder?.itemView?.apply {
            // Here `context` is the item view's context, because the `apply` receiver takes
            // precedence over the adapter field. A null URL becomes an empty string.
            ImageLoader.loadImageFitCenter(context!!,findViewById<ImageView>(R.id.item_banner2_iv),itemBean.imgUrl?:"")
            setOnClickListener { onItemClickCallback?.onItemClick(itemBean) }
        }
    }

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView)
}
