/*
 * Shows one note case as a swipeable pair of pages, one page per adapter position, each page
 * showing one image from the case's comma-separated `images` string. Position picks both the image
 * and the title: position 0 is titled "术后" and every later position "术前". The caller gives the
 * same bean once per page; `MBHomeBannerList3Adapter` fills `mList` that way. Taps on the collect
 * icon and taps on the whole page are forwarded with the bean to two separate nullable callbacks.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseNoteCaseBean
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback

class MBHomeBannerCaseAdapter(context: Context) : RecyclerView.Adapter<MBHomeBannerCaseAdapter.ViewHolder>() {

    private val mContext = context

    var onItemCollectClickCallback: OnMBItemViewCallback<ResponseNoteCaseBean>? = null
    var onItemClickCallback: OnMBItemViewCallback<ResponseNoteCaseBean>? = null

    /**
     * Assigning a list redraws every page. Changing the old list in place sends no notification,
     * so callers must assign a new list.
     */
    var mList: List<ResponseNoteCaseBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MBHomeBannerCaseAdapter.ViewHolder {
        return ViewHolder(
                LayoutInflater
                        .from(mContext)
                        .inflate(
                                R.layout.mb_item_home_banner_case_layout,
                                parent,
                                false
                        )
        )
    }

    /**
     * A null list gives zero pages, so `onBindViewHolder` is never reached while `mList` is null.
     */
    override fun getItemCount() = mList?.size ?: 0

    override fun onBindViewHolder(holder: MBHomeBannerCaseAdapter.ViewHolder?, position: Int) {
        val itemCaseBean = mList!![position]
        holder?.itemView?.apply {
            // The first page shows the "after" image, the second the "before" image
            findViewById<TextView>(R.id.mb_item_home_banner_case_title_tv).text = if (position == 0) "术后" else "术前"
            // A `collected` value of null is drawn the same as false.
            findViewById<ImageView>(R.id.mb_item_home_banner_case_collect_iv).setImageResource(if (itemCaseBean.collected == true) R.drawable.mb_home_case_collect_clicked else R.drawable.mb_home_case_collect_default)
            findViewById<TextView>(R.id.mb_item_home_banner_case_userName_tv).text = itemCaseBean.nickname
            findViewById<TextView>(R.id.mb_item_home_banner_case_typeName_tv).apply {
                // Only the first comma-separated tag is shown: "A,B" displays "A". A null or empty
                // tag string hides the view.
                itemCaseBean.tagsName?.let {
                    if (it.isEmpty()) {
                        visibility = View.GONE
                    } else {
                        text = it.split(",").firstOrNull()
                        visibility = View.VISIBLE
                    }
                } ?: let { visibility = View.GONE }
            }
            findViewById<TextView>(R.id.mb_item_home_banner_case_desc_tv).text = itemCaseBean.content
            // Position indexes the split image list. With images "x.jpg, y.jpg", position 1 loads
            // "y.jpg" after trimming, so the string needs at least position + 1 entries.
            Glide.with(mContext).load(itemCaseBean.images!!.split(",")[position].trim())
                    .apply(RequestOptions.centerCropTransform())
                    .into(findViewById<ImageView>(R.id.mb_item_home_banner_case_iv))

            // Listeners are set again on every bind, so a recycled view reports the bean it
            // currently shows.
            findViewById<ImageView>(R.id.mb_item_home_banner_case_collect_iv).setOnClickListener { onItemCollectClickCallback?.onItemClick(itemCaseBean) }
            setOnClickListener { onItemClickCallback?.onItemClick(itemCaseBean) }
        }
    }

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView)
}
