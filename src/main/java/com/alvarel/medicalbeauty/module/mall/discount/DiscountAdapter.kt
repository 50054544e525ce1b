/*
 * Binds a list of DiscountBean coupons into a RecyclerView. It chooses between a plain row and a
 * category-limited row by useRange, and lets a logged-in user claim a coupon through
 * RetrofitManager. Callers fill the list through addDatas, which replaces or appends and then
 * redraws every row. A successful claim puts the coupon id into claimedIds. Every later bind
 * checks that set along with the bean's userId, so claimed rows keep their claimed look across
 * rebinds and refreshes. Within this adapter, progressDialog and the ItemNullListener are used
 * only in the claim result callbacks.
 */
package com.alvarel.medicalbeauty.module.mall.discount

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.DiscountBean
import com.alvarel.medicalbeauty.bean.OrderDetailBean
import com.alvarel.medicalbeauty.home.HomeActivity
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.module.login.LoginActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CommonUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DiscountAdapter(val context: Context) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Backing list for every position; within this class only addDatas changes it, and each bind
     * and click handler indexes it by position.
     */
    internal var datas = ArrayList<DiscountBean>()
    /**
     * Dismissed, if a caller has set it, when a claim request succeeds or fails.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Holds the coupon ids, as strings, claimed successfully while this adapter lives. addDatas
     * does not clear it, so a claimed id stays drawn as claimed even when a refresh brings back a
     * bean whose userId is still empty.
     */
    private val claimedIds = HashSet<String>()
    /**
     * viewType comes from getItemViewType: 0 inflates the plain coupon row and anything else the
     * category-limited row. The two layouts use different view ids, so the bind branch must match
     * the layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder{
        return if (viewType == 0){
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_discount_center, parent, false))
        }else{
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_discount_center_limit, parent, false))
        }
    }
    override fun getItemCount() = datas.size
    /**
     * Only a useRange of exactly "0" gives type 0; null or any other value gives 1.
     * onBindViewHolder tests the same condition, so layout and bind branch stay paired.
     */
    override fun getItemViewType(position: Int) = if (datas[position].useRange != "0") 1 else 0
    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        val itemView = holder!!.itemView
        if (datas[position].useRange == "0"){
            itemView.findViewById<TextView>(R.id.item_rv_dc_price).text = "¥" + datas[position].faceValue
            itemView.findViewById<TextView>(R.id.item_rv_dc_money).text = "满" + datas[position].orderAmountMin + "元使用"
            // Both validity dates go through CommonUtils.getStrData3 and must be non-null, since
            // the !! throws otherwise.
            itemView.findViewById<TextView>(R.id.item_rv_dc_time).text = "有效期：${CommonUtils.getStrData3(datas[position].validityStart!!)}-${CommonUtils.getStrData3(datas[position].validityEnd!!)}"
            // An empty or null userId shows the claim button, unless the coupon is in claimedIds.
            // Otherwise the coupon is drawn as claimed, and its button opens HomeActivity with index 4.
            if (TextUtils.isEmpty(datas[position].userId) && datas[position].couponId.toString() !in claimedIds){
                itemView.findViewById<ImageView>(R.id.item_rv_dc_button).setImageResource(R.drawable.item_rv_discount_button)
                itemView.findViewById<ConstraintLayout>(R.id.item_rv_dc_bg).setBackgroundResource(R.drawable.discount_item_bg_all)
                itemView.findViewById<ImageView>(R.id.item_rv_dc_button).setOnClickListener {
                    // Without a login the click only opens LoginActivity; no request is sent and
                    // the row stays unclaimed.
                    if (!CacheManager.getInstance().isLogin) {
                        itemView.context.startActivity(Intent(itemView.context, LoginActivity::class.java))
                    } else {
                        // Kept so the result callback can check whether this position still holds
                        // the coupon that was clicked.
                        val couponId = datas[position].couponId.toString()
                        // Sends the token and the coupon id on an io thread and delivers the
                        // result on the main thread, so the callbacks can touch views and show
                        // Toasts.
                        RetrofitManager.instance.retrofitService
                                .body(CacheManager.getInstance().token, "ym-coupon/coupon/userReceiveCoupon",
                                        mapOf("id" to couponId))
                                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    progressDialog?.dismiss()
                                    val bean = (it as JSONObject).toJavaObject(OrderDetailBean::class.java)
                                    // Only an appCode equal to "00000" counts as a claim; any
                                    // other code shows the server's appMsg and leaves the row
                                    // unchanged.
                                    if (bean.appCode == "00000") {
                                        Toast.makeText(itemView.context, "领取成功，可到“我的颜券”查看~", Toast.LENGTH_SHORT).show()
                                        // datas[position] stays as it was. The claim is kept in
                                        // claimedIds, and a later bind redraws this row from the
                                        // bean's userId and that set.
                                        claimedIds.add(couponId)
                                        // While the request ran, the holder may have been recycled
                                        // for another row or the list replaced. The row is redrawn
                                        // as claimed only if the holder still sits at the clicked
                                        // position and that position still holds the same coupon;
                                        // otherwise the coupon's next bind picks the claim up from
                                        // claimedIds.
                                        if (holder.adapterPosition == position && datas[position].couponId.toString() == couponId) {
                                            itemView.findViewById<ImageView>(R.id.item_rv_dc_button).setImageResource(R.drawable.item_rv_discount_button_use)
                                            itemView.findViewById<ConstraintLayout>(R.id.item_rv_dc_bg).setBackgroundResource(R.drawable.bg_item_rv_discount_all_geted)
                                            itemView.findViewById<ImageView>(R.id.item_rv_dc_button).setOnClickListener {
                                                itemView.context.startActivity(Intent(itemView.context, HomeActivity::class.java).putExtra("index", 4))
                                            }
                                        }
                                        // A claim does not shrink the list, so this runs only if
                                        // the list was emptied while the request was in flight.
                                        // The listener must be set by then, because !! throws on
                                        // null.
                                        if (itemCount == 0) {
                                            mItemNullListener!!.onItemNullClick()
                                        }
                                    } else {
                                        Toast.makeText(itemView.context, bean.appMsg, Toast.LENGTH_SHORT).show()
                                    }
                                }, {
                                    // A failed request shows the error's message and changes
                                    // nothing, so the button stays claimable.
                                    progressDialog?.dismiss()
                                    Toast.makeText(itemView.context, it.message.toString(), Toast.LENGTH_SHORT).show()
                                })
                    }
                }
            }else{
                itemView.findViewById<ImageView>(R.id.item_rv_dc_button).setImageResource(R.drawable.item_rv_discount_button_use)
                itemView.findViewById<ConstraintLayout>(R.id.item_rv_dc_bg).setBackgroundResource(R.drawable.bg_item_rv_discount_all_geted)
                itemView.findViewById<ImageView>(R.id.item_rv_dc_button).setOnClickListener {
                    itemView.context.startActivity(Intent(itemView.context, HomeActivity::class.java).putExtra("index", 4))
                }
            }
        }else{
            // Category names are joined with "、" after a leading space, and substring drops the
            // final character, the trailing separator. For categories A and B the string grows " "
            // → " A、" → " A、B、" and is shown as " A、B". With no categories it stays " ", and
            // substring(0, 0) leaves an empty name. A null categorys list throws at !!.
            var string = " "
            for (categorys in datas[position].categorys!!){
                string += categorys.cateName+"、"
            }
            itemView.findViewById<TextView>(R.id.item_rv_dcl_detail).text = "仅限${string.substring(0,string.length - 1)}使用"
            // A reused row starts folded again.
            itemView.findViewById<CheckBox>(R.id.item_rv_dcl_check).isChecked = false
            // Folded rows show a single line; checking the box raises this to 100 lines.
            itemView.findViewById<TextView>(R.id.item_rv_dcl_detail).maxLines = 1
            // Show the expand toggle only when the category text is truncated
            itemView.findViewById<TextView>(R.id.item_rv_dcl_detail).post {
                // post runs after the TextView is laid out, when layout and lineCount reflect the
                // new text; the last line's ellipsis count is above zero only when characters were
                // cut.
                itemView.findViewById<CheckBox>(R.id.item_rv_dcl_check).visibility =
                        if (itemView.findViewById<TextView>(R.id.item_rv_dcl_detail).layout.getEllipsisCount(itemView.findViewById<TextView>(R.id.item_rv_dcl_detail).lineCount - 1) > 0)
                            View.VISIBLE else View.GONE
            }
            // Tapping the row area flips the check box, which in turn fires the listener below.
            itemView.findViewById<RelativeLayout>(R.id.item_rv_dcl_rela).setOnClickListener {
                itemView.findViewById<CheckBox>(R.id.item_rv_dcl_check).isChecked = !itemView.findViewById<CheckBox>(R.id.item_rv_dcl_check).isChecked
            }
            // This is set after the reset to unchecked, so that reset ran only the previous bind's
            // listener, if any.
            itemView.findViewById<CheckBox>(R.id.item_rv_dcl_check).setOnCheckedChangeListener { buttonView, isChecked ->
                itemView.findViewById<TextView>(R.id.item_rv_dcl_detail).maxLines = if (isChecked) 100 else 1
            }
            itemView.findViewById<TextView>(R.id.item_rv_dc_limit_price).text =  "¥" + datas[position].faceValue
            itemView.findViewById<TextView>(R.id.item_rv_dc_limit_money).text = "满" + datas[position].orderAmountMin + "元使用"
            itemView.findViewById<TextView>(R.id.item_rv_dc_limit_time).text = "有效期：${CommonUtils.getStrData3(datas[position].validityStart!!)}-${CommonUtils.getStrData3(datas[position].validityEnd!!)}"
            // Same claim flow as the plain row, with the limit view ids and the qualify and limit
            // backgrounds.
            if (TextUtils.isEmpty(datas[position].userId) && datas[position].couponId.toString() !in claimedIds){
                itemView.findViewById<ImageView>(R.id.item_rv_dc_limit_button).setImageResource(R.drawable.item_rv_discount_button)
                itemView.findViewById<ConstraintLayout>(R.id.item_rv_dc_limit).setBackgroundResource(R.drawable.discount_item_bg_qualify)
                itemView.findViewById<ImageView>(R.id.item_rv_dc_limit_button).setOnClickListener {
                    if (!CacheManager.getInstance().isLogin) {
                        itemView.context.startActivity(Intent(itemView.context, LoginActivity::class.java))
                    } else {
                        val couponId = datas[position].couponId.toString()
                        RetrofitManager.instance.retrofitService
                                .body(CacheManager.getInstance().token, "ym-coupon/coupon/userReceiveCoupon",
                                        mapOf("id" to couponId))
                                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    progressDialog?.dismiss()
                                    val bean = (it as JSONObject).toJavaObject(OrderDetailBean::class.java)
                                    if (bean.appCode == "00000") {
                                        Toast.makeText(itemView.context, "领取成功，可到“我的颜券”查看~", Toast.LENGTH_SHORT).show()
                                        claimedIds.add(couponId)
                                        if (holder.adapterPosition == position && datas[position].couponId.toString() == couponId) {
                                            itemView.findViewById<ImageView>(R.id.item_rv_dc_limit_button).setImageResource(R.drawable.item_rv_discount_button_use)
                                            itemView.findViewById<ConstraintLayout>(R.id.item_rv_dc_limit).setBackgroundResource(R.drawable.bg_item_rv_discount_limit_geted)
                                            itemView.findViewById<ImageView>(R.id.item_rv_dc_limit_button).setOnClickListener {
                                                itemView.context.startActivity(Intent(itemView.context, HomeActivity::class.java).putExtra("index", 4))
                                            }
                                        }
                                        if (itemCount == 0) {
                                            mItemNullListener!!.onItemNullClick()
                                        }
                                    } else {
                                        Toast.makeText(itemView.context, bean.appMsg, Toast.LENGTH_SHORT).show()
                                    }
                                }, {
                                    progressDialog?.dismiss()
                                    Toast.makeText(itemView.context, it.message.toString(), Toast.LENGTH_SHORT).show()
                                })
                    }
                }
            }else{
                itemView.findViewById<ImageView>(R.id.item_rv_dc_limit_button).setImageResource(R.drawable.item_rv_discount_button_use)
                itemView.findViewById<ConstraintLayout>(R.id.item_rv_dc_limit).setBackgroundResource(R.drawable.bg_item_rv_discount_limit_geted)
                itemView.findViewById<ImageView>(R.id.item_rv_dc_limit_button).setOnClickListener {
                    itemView.context.startActivity(Intent(itemView.context, HomeActivity::class.java).putExtra("index", 4))
                }
            }

        }
    }

    /**
     * With isClear true the list is emptied first, so a null or empty dataArray then leaves an
     * empty adapter; with isClear false the items are appended. notifyDataSetChanged runs on every
     * call and rebinds all rows, while claimedIds is kept.
     */
    fun addDatas(dataArray: List<DiscountBean>?, isClear: Boolean) {
        if (isClear) {
            this.datas.clear()
        }
        if (dataArray != null && !dataArray.isEmpty()) {
            this.datas.addAll(dataArray)
        }
        this.notifyDataSetChanged()
    }

    /**
     * Called by a successful claim callback when the adapter has no rows at that moment; set
     * through setOnItemNullClickListener.
     */
    var mItemNullListener: ItemNullListener? = null
    fun setOnItemNullClickListener(itemNullListener: ItemNullListener) {
        this.mItemNullListener = itemNullListener
    }

    interface ItemNullListener {
        fun onItemNullClick()
    }

}
