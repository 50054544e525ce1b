/*
 * Lists the discount coupons available for an order and lets the user pick one of them. Each row
 * is drawn from a MallDetailDiscountBean and styled as usable, unusable or selected by comparing
 * pay with the coupon's orderAmountMin and by reading a parallel list of selection flags. addDatas
 * fills the rows and resets the flags with the first entry selected, so it must run before any row
 * is bound or clicked. A click clears every flag, sets the clicked one, reports its index to the
 * hosting context and redraws the whole list.
 */
package com.alvarel.medicalbeauty.module.mall.orderverify

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.MallDetailDiscountBean
import com.alvarel.medicalbeauty.module.mall.discount.ViewHolder
import com.alvarel.medicalbeauty.util.CommonUtils

class OrderVerifyAdapter(val context: Context, val pay: Int): RecyclerView.Adapter<ViewHolder>() {

    private val datas = ArrayList<MallDetailDiscountBean>()
    /**
     * Holds one flag per row, true for the selected coupon; it stays null until addDatas runs.
     */
    private var isClicks: ArrayList<Boolean>? = null
    /**
     * The context passed in must implement OnClickListener, or this cast throws when the adapter
     * is built.
     */
    private var mOnClickListener: OnClickListener = context as OnClickListener

    interface OnClickListener {
        fun setSelectedNum(num: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.item_ov_rv_discounts, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = datas.size

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        val itemView = holder!!.itemView
        holder.itemView.setOnClickListener {
            // Reads the holder's position at click time rather than the bound position, so the
            // index stays right if rows shift after binding.
            val mPosition = holder.layoutPosition
            for (index in 0 until isClicks!!.size) {
                isClicks!![index] = false
            }
            isClicks!![mPosition] = true
            mOnClickListener.setSelectedNum(mPosition)
            notifyDataSetChanged()
        }

        if (datas[position].useRange == "0") {
            // setOnClickListener above makes the view clickable again on every bind, so a recycled
            // row regains clicks; setting isClickable false after it is what stops a coupon whose
            // minimum exceeds pay from being picked.
            if (pay < datas[position].orderAmountMin) {
                itemView.findViewById<ConstraintLayout>(R.id.item_or_rv_discounts)
                        .background = itemView.resources.getDrawable(R.drawable.bg_discount_all_unuse)
                itemView.isClickable = false
            } else {
                if (isClicks!![position]) {
                    itemView.findViewById<ConstraintLayout>(R.id.item_or_rv_discounts)
                            .background = itemView.resources.getDrawable(R.drawable.bg_discount_all_use)
                } else {
                    itemView.findViewById<ConstraintLayout>(R.id.item_or_rv_discounts)
                            .background = itemView.resources.getDrawable(R.drawable.bg_discount_all_uncheck)
                }
            }
            itemView.findViewById<TextView>(R.id.item_or_rv_use).text = "全品类使用"
        } else {
            if (pay < datas[position].orderAmountMin) {
                itemView.isClickable = false
                itemView.findViewById<ConstraintLayout>(R.id.item_or_rv_discounts)
                        .background = itemView.resources.getDrawable(R.drawable.bg_discount_limit_unuse)
            } else {
                if (isClicks!![position]) {
                    itemView.findViewById<ConstraintLayout>(R.id.item_or_rv_discounts)
                            .background = itemView.resources.getDrawable(R.drawable.bg_discount_limit_use)
                } else {
                    itemView.findViewById<ConstraintLayout>(R.id.item_or_rv_discounts)
                            .background = itemView.resources.getDrawable(R.drawable.bg_discount_limit_uncheck)
                }
            }
            // Builds the category list with a leading space and a separator after each name. For
            // categories A and B it gives " A、B、", and the substring below drops only the final
            // "、", keeping the leading space.
            var use = " "
            for (item: MallDetailDiscountBean.CategorysBean in datas[position].categorys!!) {
                use = use + item.cateName + "、"
            }
            itemView.findViewById<TextView>(R.id.item_or_rv_use).text = "仅限${use.substring(0, use.length - 1)}使用"
        }

        itemView.findViewById<TextView>(R.id.item_or_rv_price).text = "¥${datas[position].faceValue}"
        itemView.findViewById<TextView>(R.id.item_or_rv_money).text = "预约金满${datas[position].orderAmountMin}使用"
        itemView.findViewById<TextView>(R.id.item_or_rv_time).text = "有效期：${CommonUtils.getStrData3(datas[position].validityStart!!)}-${CommonUtils.getStrData3(datas[position].validityEnd!!)}"
    }

    /**
     * 添加数据
     *
     * @param dataArray 数据源
     * @param isClear   是否清空原有数据
     */
    fun addDatas(dataArray: List<MallDetailDiscountBean>?, isClear: Boolean) {
        if (isClear) {
            datas.clear()
        }
        if (dataArray != null && !dataArray.isEmpty()) {
            datas.addAll(dataArray)
        }
        // 初始化 item 的选中状态集合
        isClicks = java.util.ArrayList<Boolean>()
        // The flags are sized from dataArray, with one per new item, and the first entry is set
        // true below.
        for (index in 0 until dataArray!!.size) {
            isClicks!!.add(false)
        }
        // 设置默认第 0 项选中
        if (isClicks!!.isNotEmpty()) {
            isClicks!![0] = true
        }
        notifyDataSetChanged()
    }
}
