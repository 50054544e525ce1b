/*
 * Binds a list of shop category beans to icon-and-name cells and forwards a tap on a cell to
 * onItemClickListener with its bean. Setting mList replaces the data and redraws every row, while
 * a null list gives an item count of zero. mContext is used only to inflate rows; binding takes
 * the context from each item view.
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
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseMallShopCategoryBean
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import com.alvarel.medicalbeauty.util.ImageLoader

class MBMallCategoryAdapter : RecyclerView.Adapter<MBMallCategoryAdapter.ViewHolder>(){

    var mContext : Context? = null

    //xml数据集合，请给它赋值
    var mList : List<ResponseMallShopCategoryBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    //item回调器：请给它设置对象
    var onItemClickListener : OnMBItemViewCallback<ResponseMallShopCategoryBean>? = null


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.mb_item_mall_category_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = mList?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        val itemBean = mList!![position]
        holder?.itemView?.also {
            // Row 0 always shows a bundled drawable and ignores that bean's image field; every
            // other row loads its image URL with surrounding whitespace trimmed, and a null URL is
            // passed on as an empty string.
            when(position){
                0 -> Glide.with(it.context).load(R.drawable.mb_mall_shop_category_all_icon).into(it.findViewById<ImageView>(R.id.mb_item_mall_category_iv))
                else -> ImageLoader.loadImageFitCenter(it.context, it.findViewById(R.id.mb_item_mall_category_iv), itemBean.image?.trim() ?: "")
            }
            it.findViewById<TextView>(R.id.mb_item_mall_categoryName_tv).text = itemBean.cateName ?: ""
            it.setOnClickListener {
                onItemClickListener?.onItemClick(itemBean)
            }
        }
    }


}
