/*
 * Lists exclusive product recommendations in a RecyclerView. Each card is bound with its bean's
 * image, product and hospital names, two prices and purchase count, and a tap on the card forwards
 * that bean to onItemClickCallback. mContext and mList are plain fields, so the caller sets them
 * and tells the adapter about list changes itself.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Context
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvemex.silolib.util.Logger
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseShopCateExclusiveRecommendBean
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import com.alvarel.medicalbeauty.util.ImageLoader

class MBShopCateExclusiveRecommendAdapter : RecyclerView.Adapter<MBShopCateExclusiveRecommendAdapter.ViewHolder>() {


    /**
     * Assigning or changing this list does not refresh any rows; notify the adapter after each
     * change.
     */
    var mList: MutableList<ResponseShopCateExclusiveRecommendBean>? = null
    var mContext: Context? = null
    var onItemClickCallback: OnMBItemViewCallback<ResponseShopCateExclusiveRecommendBean>? = null
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(mContext!!).inflate(R.layout.mb_item_shop_cate_exclusive_recommend_layout, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows; each call also logs the count.
        val count = mList?.size?:0

        Logger.i("count===$count")
        return count
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {

        Logger.i("position---onBindViewHolder===$position")

        // mList is dereferenced with !!, so it must not become null while rows are still reported.
        val itemBean = mList!![position]
        holder?.itemView?.run {
            setOnClickListener { onItemClickCallback?.onItemClick(itemBean) }
            ImageLoader.loadImageCenterCrop(mContext!!, findViewById(R.id.mb_item_shopCate_exclusiveRecommend_iv), itemBean.image ?: "")
            findViewById<TextView>(R.id.mb_item_shopCate_exclusiveRecommend_shopName_tv).text = itemBean.productName ?: ""
            findViewById<TextView>(R.id.mb_item_shopCate_exclusiveRecommend_hospitalName_tv).text = itemBean.hospitalName ?: ""
            // A null yanyiPrice shows as ￥0.00; any other value is inserted as is.
            findViewById<TextView>(R.id.mb_item_shopCate_exclusiveRecommend_yanyiPrice_tv).text = "￥${itemBean.yanyiPrice ?: "0.00"}"
            // OR-ing the strike-through flag is idempotent, so rebinding a recycled row leaves the
            // price struck through once.
            findViewById<TextView>(R.id.mb_item_shopCate_exclusiveRecommend_marketPrice_tv).run {
                text = "￥${itemBean.marketPrice ?: "0.00"}"
                // This assignment adds strike-through to the existing paint flags, keeping the
                // others.
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            // A null currQuantity shows as 0人购买.
            findViewById<TextView>(R.id.mb_item_shopCate_exclusiveRecommend_buyNumber_tv).text = "${itemBean.currQuantity?:0}人购买"

        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
