/*
 * Shows doctor recommendation cards in a RecyclerView. The list setter refreshes every row, and
 * onBindViewHolder fills one card's avatar, verification flag, name, bookings, hospital and work
 * years from its bean. A tap on a card forwards that bean to onItemClickListener. context must be
 * set before the first row is created.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseShopCateDoctorRecommendBean
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import com.alvarel.medicalbeauty.util.ImageLoader

class MBShopCateDoctorRecommendAdapter : RecyclerView.Adapter<MBShopCateDoctorRecommendAdapter.ViewHolder>() {

    var onItemClickListener: OnMBItemViewCallback<ResponseShopCateDoctorRecommendBean>? = null
    /**
     * Each assignment, null included, redraws every row through notifyDataSetChanged.
     */
    var list: List<ResponseShopCateDoctorRecommendBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Must be non-null before rows are created or bound, because onCreateViewHolder and
     * onBindViewHolder both dereference it with !!.
     */
    var context: Context?= null

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context!!).inflate(R.layout.mb_item_shop_cate_doctor_recommend_layout,parent,false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows, so binding is not reached.
        return list?.size?:0
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        val itemBean = list!![position]
        holder?.itemView?.run {
            ImageLoader.loadImageCircle(this@MBShopCateDoctorRecommendAdapter.context!!,findViewById(R.id.mb_item_shopCate_doctorHead_iv),itemBean.imageUrl?:"")
            (itemBean.authentication ?: 0).run {
                // The flag is hidden for authentication 0; a null value counts as 0.
                findViewById<TextView>(R.id.mb_item_shopCate_doctorFlag_iv).visibility = if (this == 0) View.GONE else View.VISIBLE
            }
            findViewById<TextView>(R.id.mb_item_shopCate_doctorName_tv).text = itemBean.name?:""
            findViewById<TextView>(R.id.mb_item_shopCate_appointmentPeopleNumber_tv).text = (itemBean.reservationCount?:0).toString()
            findViewById<TextView>(R.id.mb_item_shopCate_hospitalName_tv).text = itemBean.hospitalName?:""
            // A null workDate shows a default of one year, as 从业1年; any other value is inserted as
            // is.
            findViewById<TextView>(R.id.mb_item_shopCate_doctorWorkYears_tv).text = "从业${itemBean.workDate?:"1"}年"
            findViewById<TextView>(R.id.mb_shopCate_doctorTagContainer_tv).text = itemBean.goodSkillName

            // The listener is read at tap time, so setting it after binding still takes effect.
            setOnClickListener {
                onItemClickListener?.onItemClick(itemBean)
            }
        }
    }

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)
}
