/*
 * Fills newcomer recommendation cells with each product's picture, name, hospital name and price,
 * and passes the tapped product to onItemClickListener. Assigning mList swaps the whole data set
 * and triggers a full redraw. Until then getItemCount returns zero, so in normal RecyclerView use
 * onBindViewHolder, which dereferences mList with !!, is not reached while the list is null.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseMallDataBean
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import com.alvarel.medicalbeauty.util.ImageLoader

class MBMallNewcomerRecommendAdapter : RecyclerView.Adapter<MBMallNewcomerRecommendAdapter.ViewHolder>(){

    var mContext : Context? = null

    //xml数据集合，请给它赋值
    var mList : List<ResponseMallDataBean.VipProduct>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    //item回调器：请给它设置对象
    var onItemClickListener : OnMBItemViewCallback<ResponseMallDataBean.VipProduct>? = null


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.mb_item_mall_newcomer_recommend_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = mList?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        val itemBean = mList!![position]
        holder?.itemView?.also {
            ImageLoader.loadImageDef(it.context, it.findViewById(R.id.mb_item_mall_newcomerRecommend_product_iv), itemBean.image ?: "")
            it.findViewById<TextView>(R.id.mb_item_mall_newcomerRecommend_productName_tv).text = itemBean.productName ?: ""
            it.findViewById<TextView>(R.id.mb_item_mall_newcomerRecommend_hospitalName_tv).text = itemBean.hospitalName ?: ""
            // The price goes through a string template, so whatever yanyiPrice holds is printed in
            // its string form, and null becomes empty text.
            it.findViewById<TextView>(R.id.mb_item_mall_newcomerRecommend_productPrice_tv).text = "${itemBean.yanyiPrice ?: ""}"
            // The listener captures the bean bound at this position, and rebinding the view to
            // another row replaces it.
            it.setOnClickListener {
                onItemClickListener?.onItemClick(itemBean)
            }
        }
    }


}
