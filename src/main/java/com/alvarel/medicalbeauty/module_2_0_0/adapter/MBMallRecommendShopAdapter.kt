/*
 * Shows recommended products as cards with an image, name, hospital, price and sales count, and
 * reports taps to onItemClickListener. Unlike a plain replace, mList grows by appending: each
 * assignment is added to the held list and announced as an inserted range, so rows already shown
 * stay in place and only the new ones are inserted. mContext must be set before rows are inflated.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import com.alvarel.medicalbeauty.util.ImageLoader

class MBMallRecommendShopAdapter : RecyclerView.Adapter<MBMallRecommendShopAdapter.ViewHolder>(){

    var mContext : Context? = null

    //xml数据集合，请给它赋值
    var mList : MutableList<ResponseMallSpikeRecommendBean>? = null
        set(value) {
            // The first list assigned is kept as the backing list, and every later assignment adds
            // its items to the end of it. Assigning null throws. For example, with 5 rows held,
            // lastIndex is 4, so adding 3 rows notifies 3 rows inserted from position 5.
            val lastIndex = if(field == null) -1 else field!!.lastIndex
            if(field == null){
                // The list object assigned first is stored itself, so later assignments add their
                // items into that same caller-supplied list.
                field = value
            }else{
                field!!.addAll(value!!)
            }
            // The range starts one past the old last index, so when no list was held yet it starts
            // at 0 and covers all of the assigned rows.
            notifyItemRangeInserted(lastIndex + 1, value!!.size)
        }

    //item回调器：请给它设置对象
    var onItemClickListener : OnMBItemViewCallback<ResponseMallSpikeRecommendBean>? = null


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.mb_item_mall_recommend_shop_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = mList?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        val itemBean = mList!![position]
        holder?.itemView?.also {
            ImageLoader.loadImageCenterCrop(it.context, it.findViewById(R.id.mb_item_mall_recommendShop_iv), itemBean.image ?: "")
            it.findViewById<TextView>(R.id.mb_item_mall_recommendShopName_tv).text = itemBean.productName ?: ""
            it.findViewById<TextView>(R.id.mb_item_mall_recommendShop_hospitalName_tv).text = itemBean.hospitalName ?: ""
            it.findViewById<TextView>(R.id.mb_item_mall_recommendShopPrice_tv).text = "${itemBean.yanyiPrice ?: ""}"
            // The sales count follows the label directly; a currQuantity of 12 shows 销量12.
            it.findViewById<TextView>(R.id.mb_item_mall_recommendShopSaleAmount_tv).text = "销量${itemBean.currQuantity}"
            it.setOnClickListener {
                onItemClickListener?.onItemClick(itemBean)
            }
        }
    }


}
