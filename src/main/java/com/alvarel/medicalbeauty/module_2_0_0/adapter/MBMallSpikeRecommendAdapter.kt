/*
 * Shows each bean in mList as a product card with an image, a name, a current price and a
 * struck-through old price, and passes taps to onItemClickListener. Assigning mList redraws the
 * whole list. mContext must be set before the first row is created, because inflation uses it.
 * Binding reads the bean at the given position, fills the row's views and replaces the row's click
 * handler.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Context
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import com.alvarel.medicalbeauty.util.ImageLoader

class MBMallSpikeRecommendAdapter : RecyclerView.Adapter<MBMallSpikeRecommendAdapter.ViewHolder>() {
    /**
     * Only assigning a new list triggers the refresh; changing the contents of the same list
     * object does not.
     */
    var mList: List<ResponseMallSpikeRecommendBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var onItemClickListener : OnMBItemViewCallback<ResponseMallSpikeRecommendBean>? = null

    /**
     * LayoutInflater.from cannot work without a context, so leaving this null makes row creation
     * fail.
     */
    var mContext: Context? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.mb_item_mall_spike_recommend_layout, parent, false)
        return ViewHolder(view)
    }

    /**
     * A null or empty list gives 0; otherwise the list size is returned.
     */
    override fun getItemCount() = if (mList.isNullOrEmpty()) 0 else mList?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // Positions are always below getItemCount, so the list is non-null whenever a row is
        // bound.
        val tempBean = mList!![position]
        holder?.run {
            itemView.run {
                val productImageView = findViewById<ImageView>(R.id.mb_item_mall_spike_product_iv)
                ImageLoader.loadImageCenterCrop(context, productImageView, tempBean.image?: "")

                val productNameTextView = findViewById<TextView>(R.id.mb_item_mall_spike_productName_tv)
                productNameTextView.text = tempBean.productName

                val productPriceTextView = findViewById<TextView>(R.id.mb_item_mall_spike_productPrice_tv)
                productPriceTextView.text = "\uffe5${tempBean.yanyiPrice?: ""}"

                val productOldPriceTextView = findViewById<TextView>(R.id.mb_item_mall_spike_productOldPrice_tv)
                productOldPriceTextView.text = "\uffe5${tempBean.marketPrice?: ""}"
                // Adds strike-through while keeping the other paint flags.
                productOldPriceTextView.paint.flags = productOldPriceTextView.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

                // The listener field is read when the tap happens, so a listener assigned after
                // binding still receives clicks.
                setOnClickListener {
                    onItemClickListener?.onItemClick(tempBean)
                }
            }
        }
    }
}
