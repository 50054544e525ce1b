/*
 * Shows each note case as a nested `RecyclerCoverFlow` carousel. Binding counts the case's
 * comma-separated images, caps the count at two, and gives the holder's inner
 * `MBHomeBannerCaseAdapter` the same bean that many times, so inner positions 0 and 1 choose the
 * image and the title. Each holder builds its own inner adapter when it is created, and clicks
 * inside it are relayed to this adapter's callbacks. `mContext` must be set before views are
 * created. `list` has no setter, so assigning it does not notify the RecyclerView.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseNoteCaseBean
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback

import recycler.coverflow.RecyclerCoverFlow

class MBHomeBannerList3Adapter : RecyclerView.Adapter<MBHomeBannerList3Adapter.ViewHolder>() {
    var list: List<ResponseNoteCaseBean>? = null
    var mContext: Context? = null

    var onItemClickCallback: OnMBItemViewCallback<ResponseNoteCaseBean>? = null
    var onItemCollectClickCallback: OnMBItemViewCallback<ResponseNoteCaseBean>? = null

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext!!).inflate(R.layout.mb_item_home_fragment_banner3_layout, parent, false))
    }

    override fun getItemCount() = list?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        val bean = list!![position]
        // For example, "a,b,c" counts 3 and is capped to 2. A null value counts 0, and an empty
        // string still splits into one entry.
        var imagesSize = if (bean.images != null) bean.images!!.split(",").size else 0
        val beanList = ArrayList<ResponseNoteCaseBean>()
        // At most two pages: the "after" and the "before" image
        if (imagesSize > 2) {
            imagesSize = 2
        }
        for (index in 0 until imagesSize) {
            beanList.add(bean)
        }

        holder?.itemView?.apply {
            findViewById<RecyclerCoverFlow>(R.id.mb_item_case_recyclerView).setIntervalRatio(0.4f)
            findViewById<RecyclerCoverFlow>(R.id.mb_item_case_recyclerView).apply {
                // Setting `mList` calls `notifyDataSetChanged` on the inner adapter before it is
                // attached to the carousel.
                holder.adapter.mList = beanList
                adapter = holder.adapter
            }
        }
    }

    /**
     * Declared `inner` so it can read `mContext` and the outer adapter's callbacks. `mContext` is
     * dereferenced here when each holder is constructed.
     */
    inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

        val adapter = MBHomeBannerCaseAdapter(mContext!!).apply {
            onItemClickCallback = object : OnMBItemViewCallback<ResponseNoteCaseBean> {
                override fun onItemClick(itemBean: ResponseNoteCaseBean) {
                    // The outer callback is looked up at click time, so callbacks assigned after
                    // holders exist still receive events.
                    this@MBHomeBannerList3Adapter.onItemClickCallback?.onItemClick(itemBean)
                }

            }
            onItemCollectClickCallback = object : OnMBItemViewCallback<ResponseNoteCaseBean> {
                override fun onItemClick(itemBean: ResponseNoteCaseBean) {
                    this@MBHomeBannerList3Adapter.onItemCollectClickCallback?.onItemClick(itemBean)
                }
            }
        }
    }
}
