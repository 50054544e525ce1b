/*
 * Binds a list of MyDiscountBean items to a RecyclerView, using one of two row layouts depending
 * on whether useRange is "0". Data enters only through addDatas. getItemViewType and
 * onBindViewHolder repeat the same useRange test, so the inflated layout and the view ids used to
 * fill it stay matched. Within each layout, useStatus picks the background, button visibility and
 * text colors, and the button opens HomeActivity. Rows of type 1 also get a category line that can
 * be expanded.
 */
package com.alvarel.medicalbeauty.module.mall.discount

import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.MyDiscountBean
import com.alvarel.medicalbeauty.home.HomeActivity
import com.alvarel.medicalbeauty.util.CommonUtils

/**
 * The context passed in is used only to inflate rows. Clicks start activities from each row view's
 * own context.
 */
class MyDiscountAdapter constructor(val context: Context):RecyclerView.Adapter<ViewHolder>() {
    /**
     * Backing list for every position. Only addDatas changes it, and each change is followed by a
     * full refresh.
     */
    private var datas:ArrayList<MyDiscountBean> = ArrayList()

    /**
     * viewType 0 inflates the plain layout and any other value inflates the limit layout. This
     * must agree with getItemViewType, because onBindViewHolder looks up ids that belong to one
     * layout or the other.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return if (viewType ==0){
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_discount_center,parent,false))
        }else{
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_discount_center_limit,parent,false))
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }
    /**
     * With isClear true the list is replaced, and passing null or an empty list then leaves it
     * empty. With isClear false the items are appended. For example, 3 items plus 2 appended gives
     * 5 rows. A null or empty input still triggers notifyDataSetChanged.
     */
    fun addDatas(dataArray:List<MyDiscountBean>?,isClear:Boolean){
        if (isClear){
            datas.clear()
        }
        if (dataArray!=null&&dataArray.isNotEmpty()){
            datas.addAll(dataArray)
        }
        notifyDataSetChanged()
    }

    /**
     * Any useRange other than "0", including null, maps to type 1. This matches the else branch in
     * onBindViewHolder, which also tests equality with "0".
     */
    override fun getItemViewType(position: Int): Int {
        return if (datas[position].useRange!="0"){
            1
        }else{
            0
        }
    }

    /**
     * Holders are recycled, so each useStatus case resets visibility, background and every text
     * color. A useStatus outside 0, 1 and 2 matches no case and keeps whatever styling the
     * recycled view had.
     */
    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        val itemView = holder!!.itemView
        if (datas[position].useRange == "0"){
            when(datas[position].useStatus){
                1-> {
                    // Statuses 1 and 2 differ only in background drawable. Both hide the button
                    // and grey out the text.
                    itemView.findViewById<ImageView>(R.id.item_rv_dc_button).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.item_rv_dc_bg).setBackgroundResource(R.drawable.discount_item_bg_all_used)
                    itemView.findViewById<TextView>(R.id.item_rv_dc_price).setTextColor(itemView.resources.getColor(R.color.color_999999))
                    itemView.findViewById<TextView>(R.id.item_rv_dc_money).setTextColor(itemView.resources.getColor(R.color.color_999999))
                    itemView.findViewById<TextView>(R.id.item_rv_dc_time).setTextColor(itemView.resources.getColor(R.color.color_999999))
                }
                0->{
                    itemView.findViewById<ImageView>(R.id.item_rv_dc_button).visibility = View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.item_rv_dc_bg).setBackgroundResource(R.drawable.discount_item_bg_all)
                    itemView.findViewById<ImageView>(R.id.item_rv_dc_button).setImageResource(R.drawable.item_rv_discount_button_use)
                    itemView.findViewById<TextView>(R.id.item_rv_dc_price).setTextColor(itemView.resources.getColor(R.color.color_FF697E))
                    itemView.findViewById<TextView>(R.id.item_rv_dc_money).setTextColor(itemView.resources.getColor(R.color.color_333333))
                    itemView.findViewById<TextView>(R.id.item_rv_dc_time).setTextColor(itemView.resources.getColor(R.color.color_333333))
                }
                2->{
                    itemView.findViewById<ImageView>(R.id.item_rv_dc_button).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.item_rv_dc_bg).setBackgroundResource(R.drawable.discount_item_bg_all_timed)
                    itemView.findViewById<TextView>(R.id.item_rv_dc_price).setTextColor(itemView.resources.getColor(R.color.color_999999))
                    itemView.findViewById<TextView>(R.id.item_rv_dc_money).setTextColor(itemView.resources.getColor(R.color.color_999999))
                    itemView.findViewById<TextView>(R.id.item_rv_dc_time).setTextColor(itemView.resources.getColor(R.color.color_999999))
                }
            }
            itemView.findViewById<TextView>(R.id.item_rv_dc_price).text = "¥"+datas[position].faceValue
            itemView.findViewById<TextView>(R.id.item_rv_dc_money).text = "预约金满"+datas[position].orderAmountMin+"使用"
            // Both dates are force-unwrapped, so a null validityStart or validityEnd throws while
            // binding.
            itemView.findViewById<TextView>(R.id.item_rv_dc_time).text = "有效期："+CommonUtils.getStrData3(datas[position].validityStart!!)+"-"+CommonUtils.getStrData3(datas[position].validityEnd!!)
            // A new listener replaces the old one on each bind. The "index" extra is always 4
            // here.
            itemView.findViewById<ImageView>(R.id.item_rv_dc_button).setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    itemView.context.startActivity(Intent(itemView.context, HomeActivity::class.java).putExtra("index",4))
                }

            })
        }else{
            when(datas[position].useStatus){
                1->{
                    itemView.findViewById<ConstraintLayout>(R.id.item_rv_dc_limit).setBackgroundResource(R.drawable.discount_item_bg_qualify_used)
                    itemView.findViewById<ImageView>(R.id.item_rv_dc_limit_button).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.item_rv_dc_limit_price).setTextColor(itemView.resources.getColor(R.color.color_999999))
                    itemView.findViewById<TextView>(R.id.item_rv_dc_limit_money).setTextColor(itemView.resources.getColor(R.color.color_999999))
                    itemView.findViewById<TextView>(R.id.item_rv_dc_limit_time).setTextColor(itemView.resources.getColor(R.color.color_999999))
                }
                0->{
                    itemView.findViewById<ImageView>(R.id.item_rv_dc_limit_button).visibility = View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.item_rv_dc_limit).setBackgroundResource(R.drawable.discount_item_bg_qualify)
                    itemView.findViewById<ImageView>(R.id.item_rv_dc_limit_button).setImageResource(R.drawable.item_rv_discount_button_use)
                    itemView.findViewById<TextView>(R.id.item_rv_dc_limit_price).setTextColor(itemView.resources.getColor(R.color.color_FF697E))
                    itemView.findViewById<TextView>(R.id.item_rv_dc_limit_money).setTextColor(itemView.resources.getColor(R.color.color_333333))
                    itemView.findViewById<TextView>(R.id.item_rv_dc_limit_time).setTextColor(itemView.resources.getColor(R.color.color_333333))
                }
                2->{
                    itemView.findViewById<ConstraintLayout>(R.id.item_rv_dc_limit).setBackgroundResource(R.drawable.discount_item_bg_qualify_timed)
                    itemView.findViewById<ImageView>(R.id.item_rv_dc_limit_button).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.item_rv_dc_limit_price).setTextColor(itemView.resources.getColor(R.color.color_999999))
                    itemView.findViewById<TextView>(R.id.item_rv_dc_limit_money).setTextColor(itemView.resources.getColor(R.color.color_999999))
                    itemView.findViewById<TextView>(R.id.item_rv_dc_limit_time).setTextColor(itemView.resources.getColor(R.color.color_999999))
                }
            }
            // Join category names with "、" and drop the trailing separator
            var s =" "
            // Force-unwrapping throws when categorys is null. Because s starts with a space and
            // each name adds a trailing "、", categories A and B build " A、B、", and the substring
            // on the following lines drops the final character to give " A、B". An empty list
            // leaves " ", which trims to "".
            for (item in datas[position].categorys!!){
                s +=item.cateName+"、"
            }
            // The row starts collapsed on every bind, since a recycled view may still be expanded.
            // Unchecking here can fire the listener from the previous binding, and that listener
            // also sets one line.
            itemView.findViewById<CheckBox>(R.id.item_rv_dcl_check).isChecked = false
            itemView.findViewById<TextView>(R.id.item_rv_dcl_detail).maxLines = 1
            itemView.findViewById<TextView>(R.id.item_rv_dcl_detail).text = "仅限"+s.substring(0,s.length-1)+"使用"
            // Show the expand toggle only when the detail text is ellipsized
            itemView.findViewById<TextView>(R.id.item_rv_dcl_detail).post(object :Runnable{
                override fun run() {
                    // The check is deferred with post so that it runs after the text has been laid
                    // out with one line. A non-zero ellipsis count on the last line means the text
                    // was cut, so the toggle is shown.
                    itemView.findViewById<CheckBox>(R.id.item_rv_dcl_check).visibility = if (itemView.findViewById<TextView>(R.id.item_rv_dcl_detail).layout.getEllipsisCount(itemView.findViewById<TextView>(R.id.item_rv_dcl_detail).lineCount-1)>0) View.VISIBLE else View.GONE
                }

            })
            itemView.findViewById<CheckBox>(R.id.item_rv_dcl_check).setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
                override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                    // Setting 100 lines serves as the expanded state, and 1 line collapses the
                    // text again.
                    itemView.findViewById<TextView>(R.id.item_rv_dcl_detail).maxLines = if (isChecked) 100 else 1
                }

            })
            // Tapping the surrounding row flips the checkbox. That flip goes through the
            // checked-change listener above, which resizes the text.
            itemView.findViewById<RelativeLayout>(R.id.item_rv_dcl_rela).setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    itemView.findViewById<CheckBox>(R.id.item_rv_dcl_check).isChecked = !itemView.findViewById<CheckBox>(R.id.item_rv_dcl_check).isChecked
                }

            })
            itemView.findViewById<TextView>(R.id.item_rv_dc_limit_price).text = "¥"+datas[position].faceValue
            // The limit layout uses its own wording and its own view ids, but the price and date
            // fields are formed the same way as in the plain branch.
            itemView.findViewById<TextView>(R.id.item_rv_dc_limit_money).text = "满"+datas[position].orderAmountMin+"元使用"
            itemView.findViewById<TextView>(R.id.item_rv_dc_limit_time).text = "有效期："+CommonUtils.getStrData3(datas[position].validityStart!!)+"-"+CommonUtils.getStrData3(datas[position].validityEnd!!)
            // This does the same navigation as the plain layout's button, and it is attached to
            // the limit layout's button id.
            itemView.findViewById<ImageView>(R.id.item_rv_dc_limit_button).setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    itemView.context.startActivity(Intent(itemView.context, HomeActivity::class.java).putExtra("index",4))
                }

            })
        }
    }
}
