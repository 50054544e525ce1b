/*
 * Shows a list of coupons and lets the user claim them. Each coupon uses one of two row layouts,
 * chosen by its useRange: "0" gets the general layout and any other value gets the
 * category-limited layout. A row is drawn as claimed when userId is non-empty and as unclaimed
 * otherwise. Tapping claim checks login, sends the claim request and, on success, writes the user
 * id into the item and redraws, so the row flips to claimed without reloading. Items enter only
 * through addDatas.
 */
package com.alvarel.medicalbeauty.module.mall.commoditydetails

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.cyvemex.silolib.retrofit.RetrofitService
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.MallDetailDiscountBean
import com.alvarel.medicalbeauty.bean.OrderDetailBean
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.module.login.LoginActivity
import com.alvarel.medicalbeauty.module.mall.discount.ViewHolder
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CommonUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.item_rv_discount_center.view.*
import kotlinx.android.synthetic.main.item_rv_discount_center_limit.view.*

class DiscountDialogAdapter(val context: Context) : RecyclerView.Adapter<ViewHolder>() {

    // Backing list for the rows, indexed by adapter position in getItemViewType and
    // onBindViewHolder. It is filled or replaced only through addDatas.
    private var datas = ArrayList<MallDetailDiscountBean>()
    // Never created or shown in this class, only dismissed when a claim request finishes, so the
    // owner must set and show it. When it is null, nothing is dismissed.
    var progressDialog: ProgressDialog? = null

    // viewType comes from getItemViewType: 0 inflates the general layout and any other value
    // inflates the limited layout. Both use the same ViewHolder class, so onBindViewHolder must
    // pick the same branch or it would touch views the layout lacks.
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        if (viewType == 0) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_rv_discount_center, parent, false)
            return ViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_rv_discount_center_limit, parent, false)
            return ViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    // Returns 0 only for exactly "0"; a null or any other useRange gives 1. This test must match
    // the one in onBindViewHolder.
    override fun getItemViewType(position: Int): Int {
        return if (datas[position].useRange == "0") 0 else 1
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // A null holder throws here.
        with(holder!!.itemView) {
            if (datas[position].useRange == "0") {
                //通用
                if (!TextUtils.isEmpty(datas[position].userId)) {
                    //已领取
                    item_rv_dc_bg.background = resources.getDrawable(R.drawable.bg_item_rv_discount_all_geted)
                    // Holders are recycled, so both the background and the button visibility are
                    // set in each state. Hiding the button stops a second claim from a claimed
                    // row.
                    item_rv_dc_button.visibility = View.GONE
                } else {
                    //未领取
                    item_rv_dc_button.visibility = View.VISIBLE
                    item_rv_dc_bg.background = resources.getDrawable(R.drawable.discount_item_bg_all)
                }
                //价格
                item_rv_dc_price.text = "¥${datas[position].faceValue}"
                //满多少可用
                item_rv_dc_money.text = "满${datas[position].orderAmountMin}元使用"
                //有效期
                item_rv_dc_time.text = "有效期：${CommonUtils.getStrData3(datas[position].validityStart!!)}-${CommonUtils.getStrData3(datas[position].validityEnd!!)}"
                //领取事件
                item_rv_dc_button.setOnClickListener {
                    // When the user is not logged in, the login screen opens and no request is
                    // sent, so the row stays unclaimed.
                    if (!CacheManager.getInstance().isLogin) {
                        context.startActivity(Intent(context, LoginActivity::class.java))
                        return@setOnClickListener
                    }
                    val service: RetrofitService = RetrofitManager.getInstance().retrofitService
                    // The request runs on the io scheduler and its results come back on the main
                    // thread, because both callbacks show toasts and change the list. A null
                    // couponId throws here, before any request is sent.
                    service.body(CacheManager.getInstance().token,
                            "ym-coupon/coupon/userReceiveCoupon",
                            mapOf("id" to datas[position].couponId!!.toString()))
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer {
                                progressDialog?.dismiss()
                                val bean = (it as JSONObject).toJavaObject(OrderDetailBean::class.java)
                                // Only the code "00000" counts as success. Any other code shows
                                // the server's appMsg, and the row stays unclaimed.
                                if (bean.appCode == "00000") {
                                    Toast.makeText(context, "领取成功", Toast.LENGTH_SHORT).show()
                                    //刷新数据
                                    datas[position].userId = CacheManager.getInstance().userInfo.id.toString()
                                    notifyDataSetChanged()
                                } else {
                                    Toast.makeText(context, bean.appMsg, Toast.LENGTH_SHORT).show()
                                }
                            }, Consumer<Throwable> {
                                // RxJava's lambda subscriber also sends exceptions thrown in the
                                // success consumer here, for example a response that is not a
                                // JSONObject. The message is shown as a toast.
                                progressDialog?.dismiss()
                                Toast.makeText(context, it.message.toString(), Toast.LENGTH_SHORT).show()
                            })
                }
            } else {
                //指定分类
                if (!TextUtils.isEmpty(datas[position].userId)) {
                    //已领取
                    item_rv_dc_limit.background = resources.getDrawable(R.drawable.bg_item_rv_discount_limit_geted)
                    // This is the same claimed or unclaimed reset as the general layout, applied
                    // to the limited layout's views.
                    item_rv_dc_limit_button.visibility = View.GONE
                } else {
                    //未领取
                    item_rv_dc_limit_button.visibility = View.VISIBLE
                    item_rv_dc_limit.background = resources.getDrawable(R.drawable.discount_item_bg_qualify)
                }
                //分类
                var categoryName = " "
                // The text starts as one space and each category name is followed by "、". The
                // substring then drops the last character. For example, names A and B give "
                // A、B、", which becomes " A、B". An empty list gives " ", which becomes "". A null
                // categorys throws.
                for (bean in datas[position].categorys!!) {
                    categoryName += "${bean.cateName}、"
                }
                item_rv_dcl_detail.text = "仅限${categoryName.substring(0, categoryName.length - 1)}使用"

                //价格
                item_rv_dc_limit_price.text = "¥${datas[position].faceValue}"
                //满多少可用
                item_rv_dc_limit_money.text = "满${datas[position].orderAmountMin}元使用"
                //有效期
                item_rv_dc_limit_time.text = "有效期：${CommonUtils.getStrData3(datas[position].validityStart!!)}-${CommonUtils.getStrData3(datas[position].validityEnd!!)}"
                //领取事件
                item_rv_dc_limit_button.setOnClickListener {
                    if (!CacheManager.getInstance().isLogin) {
                        context.startActivity(Intent(context, LoginActivity::class.java))
                        return@setOnClickListener
                    }
                    // This claim flow is the same as the general row's: login check, the same
                    // endpoint, the same "00000" success test and the same local userId update.
                    val service: RetrofitService = RetrofitManager.getInstance().retrofitService
                    service.body(CacheManager.getInstance().token,
                            "ym-coupon/coupon/userReceiveCoupon",
                            mapOf("id" to datas[position].couponId!!.toString()))
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer {
                                progressDialog?.dismiss()
                                val bean = (it as JSONObject).toJavaObject(OrderDetailBean::class.java)
                                if (bean.appCode == "00000") {
                                    Toast.makeText(context, "领取成功", Toast.LENGTH_SHORT).show()
                                    //刷新数据
                                    datas[position].userId = CacheManager.getInstance().userInfo.id.toString()
                                    notifyDataSetChanged()
                                } else {
                                    Toast.makeText(context, bean.appMsg, Toast.LENGTH_SHORT).show()
                                }
                            }, Consumer<Throwable> {
                                progressDialog?.dismiss()
                                Toast.makeText(context, it.message.toString(), Toast.LENGTH_SHORT).show()
                            })
                }

                //可使用的产品 展开或收起
                item_rv_dcl_check.setOnCheckedChangeListener(null)
                // The old listener is removed just before this reset, so unchecking a recycled
                // holder does not fire it. Every bind starts collapsed to one line.
                item_rv_dcl_check.isChecked = false
                item_rv_dcl_detail.maxLines = 1
                // The check is posted so it runs after layout, when the TextView's layout and
                // lineCount exist. The toggle is shown only when the last visible line is
                // ellipsized, that is when the category list does not fit on one line.
                item_rv_dcl_detail.post {
                    item_rv_dcl_check.visibility =
                            if (item_rv_dcl_detail.layout.getEllipsisCount(item_rv_dcl_detail.lineCount - 1) > 0) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                }
                item_rv_dcl_check.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        // Checking expands the text to at most 100 lines, and unchecking collapses
                        // it back to one.
                        item_rv_dcl_detail.maxLines = 100
                    } else {
                        item_rv_dcl_detail.maxLines = 1
                    }
                }
                // Tapping the container flips the checkbox, and that fires the listener above.
                item_rv_dcl_rela.setOnClickListener { item_rv_dcl_check.isChecked = !item_rv_dcl_check.isChecked }
            }
        }
    }

    // With isClear true the list is replaced. With false the new items are appended. A null or
    // empty dataArray adds nothing, so with isClear true the list ends up empty. The adapter
    // redraws in every case.
    fun addDatas(dataArray: List<MallDetailDiscountBean>?, isClear: Boolean) {
        if (isClear) {
            datas.clear()
        }
        if (dataArray != null && !dataArray.isEmpty()) {
            datas.addAll(dataArray)
        }
        notifyDataSetChanged()
    }

}
