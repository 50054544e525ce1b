/*
 * Shows a list of mall orders in a RecyclerView and routes each row to the action that fits its
 * order state. Rows in states 5 and 6 use a separate layout whose buttons open a video screen or a
 * doctor and hospital grading dialog. All other rows show times plus one button whose label and
 * target (pay, refund, refund progress or nothing) depend on the state. Tapping any row fetches
 * the order's details from the server behind a shared progress dialog and then opens the detail
 * screen. The caller fills the list through addDatas.
 */
package com.alvarel.medicalbeauty.module.mall.ordermange

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.OrderDetailBean
import com.alvarel.medicalbeauty.bean.OrderMangeBean
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.module.mall.orderdetails.OrderDetailsActivity
import com.alvarel.medicalbeauty.module.mall.orderpay.OrderPayActivity
import com.alvarel.medicalbeauty.module.mall.refund.RefundActivity
import com.alvarel.medicalbeauty.module.mall.refund.RefundProgressActivity
import com.alvarel.medicalbeauty.module.note.VideoActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CommonUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * sfm is only used to show the grading dialog; context inflates rows and shows the grading result
 * toasts.
 */
class OMAdapter(val sfm: FragmentManager, val context: Context) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Created on the first row tap and then reused for every later row tap, so its message and
     * window settings are set once.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Backing list for every binding call, changed only by addDatas.
     */
    private var datas = ArrayList<OrderMangeBean.ResultBean>()
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // The type comes from getItemViewType: 0 gets the full order layout, and any other value
        // gets the layout for states 5 and 6.
        return when {
            viewType == 0 -> ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_mange_all, parent, false))
            else -> ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_wait_node, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // Throws if RecyclerView passes a null holder; the code after this line treats itemView as
        // non-null.
        val itemView = holder?.itemView!!
        // Must match getItemViewType, because the views looked up in each branch exist only in the
        // layout chosen for that type.
        when (datas[position].productOrderState) {
            5, 6 -> {
                Glide.with(itemView.context).load(datas[position].image).into(itemView.findViewById<ImageView>(R.id.item_om_wn_img))
                itemView.findViewById<TextView>(R.id.item_om_wn_name).text = datas[position].productName
                itemView.findViewById<TextView>(R.id.item_om_wn_hospital).text = datas[position].productOwnerDepartname
                itemView.findViewById<TextView>(R.id.item_om_wn_money).text = itemView.context.getString(R.string.rmb) + datas[position].payPrice
                // The order id is sent as a string and the product owner as the doctor id, which
                // tie the video to this order.
                itemView.findViewById<TextView>(R.id.om_wn_tv).setOnClickListener {
                    itemView.context.startActivity(Intent(itemView.context, VideoActivity::class.java).putExtra("correlationObjectId", datas[position].id.toString()).putExtra("correlationDoctorId", datas[position].productOwner))
                }

                // All four string fields are asserted non-null when the button is tapped, so a
                // missing doctor or hospital image throws at that point rather than during
                // binding.
                itemView.findViewById<TextView>(R.id.om_grade_tv).setOnClickListener {
                    showDialog(datas[position].productOwner!!,
                            datas[position].productOwnerDepartment!!, datas[position].doctorHeadPic!!,
                            datas[position].hospitalImage!!,datas[position].doctorAuthentication,datas[position].hopitalAuthentication)
                }
            }
            else -> {
                itemView.findViewById<TextView>(R.id.item_om_all_name).text = datas[position].productName
                itemView.findViewById<TextView>(R.id.item_om_all_hospital).text = datas[position].productOwnerDepartname
                itemView.findViewById<TextView>(R.id.item_om_all_money).text = itemView.context.getString(R.string.rmb) + datas[position].payPrice
                // Both createTime and validTime are asserted non-null, so any row in this branch
                // with either one missing throws while binding.
                itemView.findViewById<TextView>(R.id.item_om_all_indata_time).text = CommonUtils.getStrData(datas[position].createTime!!)
                itemView.findViewById<TextView>(R.id.item_om_all_order_time).text = CommonUtils.getStrData(datas[position].validTime!!)
                Glide.with(itemView.context).load(datas[position].image).into(itemView.findViewById<ImageView>(R.id.item_om_all_img))

                // Each state sets both the label and the click handler, so a recycled view does
                // not keep the previous row's text or action.
                when (datas[position].productOrderState) {
                    1 -> {
                        itemView.findViewById<TextView>(R.id.item_om_all_btn).text = "付款"
                        itemView.findViewById<TextView>(R.id.item_om_all_state).text = "请在有效期内付款"
                        itemView.findViewById<TextView>(R.id.item_om_all_btn).setOnClickListener {
                            // The pay screen gets the order code, the price and the short product
                            // name.
                            itemView.context.startActivity(Intent(itemView.context, OrderPayActivity::class.java)
                                    .apply {
                                        putExtra("orderCode", datas[position].orderCode)
                                        putExtra("payPrice", datas[position].payPrice)
                                        putExtra("productName", datas[position].shortName)
                                    })
                        }
                    }
                    2 -> {
                        itemView.findViewById<TextView>(R.id.item_om_all_btn).text = "申请退款"
                        itemView.findViewById<TextView>(R.id.item_om_all_state).text = "请在有效期内使用"
                        itemView.findViewById<TextView>(R.id.item_om_all_btn).setOnClickListener {
                            // The refund form gets the full product name, image, department name
                            // and spec name to show alongside the order code and price.
                            itemView.context.startActivity(Intent(itemView.context, RefundActivity::class.java)
                                    .apply {
                                        putExtra("orderCode", datas[position].orderCode)
                                        putExtra("payPrice", datas[position].payPrice)
                                        putExtra("productName", datas[position].productName)
                                        putExtra("img", datas[position].image)
                                        putExtra("hospital", datas[position].productOwnerDepartname)
                                        putExtra("speciName", datas[position].speciName)
                                    })
                        }
                    }
                    3 -> {
                        itemView.findViewById<TextView>(R.id.item_om_all_btn).text = "交易关闭"
                        itemView.findViewById<TextView>(R.id.item_om_all_state).text = ""
                        // Clearing the listener stops a recycled view from still opening the pay
                        // or refund screen of an earlier row.
                        itemView.findViewById<TextView>(R.id.item_om_all_btn).setOnClickListener(null)
                    }
                    7 -> {
                        itemView.findViewById<TextView>(R.id.item_om_all_btn).text = "交易完成"
                        itemView.findViewById<TextView>(R.id.item_om_all_state).text = ""
                        itemView.findViewById<TextView>(R.id.item_om_all_btn).setOnClickListener(null)
                    }
                    // States 8 through 15 all count as refunds and share the progress screen,
                    // which is keyed only by the order code.
                    8, 9, 10, 11, 12, 13, 14, 15 -> {
                        itemView.findViewById<TextView>(R.id.item_om_all_btn).text = "查看进度"
                        itemView.findViewById<TextView>(R.id.item_om_all_state).text = "退款中"
                        // State 15 replaces the in-progress label set above with the success
                        // label, for example state 12 keeps the first text and state 15 shows the
                        // second.
                        if (15 == datas[position].productOrderState) {
                            itemView.findViewById<TextView>(R.id.item_om_all_state).text = "退款成功"
                        }
                        itemView.findViewById<TextView>(R.id.item_om_all_btn).setOnClickListener {
                            itemView.context.startActivity(Intent(itemView.context, RefundProgressActivity::class.java)
                                    .apply {
                                        putExtra("orderCode", datas[position].orderCode)
                                    })
                        }
                    }
                }
            }
        }
        // A tap anywhere on the row loads the full order before navigating, whatever the order
        // state.
        holder?.itemView
                ?.setOnClickListener {

                    // The dialog cannot be cancelled, so it stays up until the request's success
                    // or error callback dismisses it.
                    if (null == progressDialog) {
                        progressDialog = ProgressDialog(itemView.context)
                        progressDialog?.setMessage("加载中...")
                        progressDialog?.setIndeterminate(true)
                        progressDialog?.setCancelable(false)
                    }
                    progressDialog?.show()
                    // The window is sized after show() from the screen size, for example a 1080 by
                    // 1920 screen gives a width of 864 and a height of 240.
                    var p = Point()
                    var display = progressDialog?.window!!.windowManager
                    display.getDefaultDisplay().getSize(p)
                    var w = p.x
                    var h = p.y
                    var p2 = progressDialog?.window!!.attributes

                    p2.alpha = 0.8f
                    p2.height = h / 8
                    p2.gravity = Gravity.CENTER
                    p2.width = w * 4 / 5
                    // A dim amount of 0 leaves the list behind undimmed, while alpha 0.8 makes the
                    // dialog itself slightly see-through.
                    p2.dimAmount = 0f
                    progressDialog?.window!!.attributes = p2
                    // The request runs on the IO scheduler and its callbacks run on the main
                    // thread, so the dialog and the activity start are handled on the UI thread.
                    RetrofitManager.getInstance().retrofitService.post(CacheManager.getInstance().token, "ym-order/orderMng/findOrderById",
                            mapOf("orderProductId" to datas[position].orderPorductId!!))
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe({ data ->
                                run {
                                    progressDialog?.dismiss()
                                    // The response is parsed as an OrderDetailBean, and only its
                                    // result field is passed as the extra to the detail screen.
                                    var dataResult = (data as JSONObject).toJavaObject(OrderDetailBean::class.java)
                                    itemView.context.startActivity(
                                            Intent(itemView.context, OrderDetailsActivity::class.java).putExtra("OrderDetailBean", dataResult.result))
                                }
                            }, { error ->
                                run {
                                    // On failure the dialog is closed and the error message is
                                    // shown as a toast, and no navigation happens.
                                    progressDialog?.dismiss()
                                    Toast.makeText(itemView.context, error.message.toString(), Toast.LENGTH_SHORT).show()
                                }
                            })
                }
    }


    override fun getItemViewType(position: Int): Int {
        // States 5 and 6 map to type 1 and every other state maps to type 0, which drives both the
        // layout choice and the branch in onBindViewHolder.
        return if (5 == datas[position].productOrderState || 6 == datas[position].productOrderState) {
            1
        } else {
            0
        }
    }

    /**
     * doctorId and hospitalId are not put in the bundle; they are only captured by the submit
     * listener and sent with the ratings.
     */
    private fun showDialog(doctorId: String, hospitalId: String, doctorImg: String, hospitalImg: String, doctorAuthentication: Int, hospitalAuthentication: Int) {
        val fragment = GradeDialogFragment()
        val bundle = Bundle()
        bundle.putString("doctorImg", doctorImg)
        bundle.putString("hospitalImg", hospitalImg)
        bundle.putInt("doctorAuthentication", doctorAuthentication)
        bundle.putInt("hospitalAuthentication", hospitalAuthentication)
        fragment.arguments = bundle
        // The listener is set in code rather than passed in arguments, so it lives only as long as
        // this fragment instance.
        fragment.onSubmitListener = object : GradeDialogFragment.OnSubmitListener {

            @SuppressLint("CheckResult")
            override fun onSubmit(point: String, point2: String) {
                // The dialog closes before the request is sent, and the outcome is shown only as a
                // toast using the adapter's context.
                fragment.dismiss()
                // point is sent as the doctor's star value and point2 as the hospital's.
                RetrofitManager.getInstance().retrofitService.post(CacheManager.getInstance().token, "ym-user/doctor/starNew", mapOf("doctorId" to doctorId, "doctorStar" to point, "hospitalId" to hospitalId, "hospitalStar" to point2))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ data ->
                            Toast.makeText(context, com.alvarel.medicalbeauty.R.string.doctor_activity_label_add_call_success, Toast.LENGTH_SHORT).show()
                        }, { error ->
                            Toast.makeText(context, error.message.toString(), Toast.LENGTH_SHORT).show()
                        })
            }

            override fun onCancel() {
                fragment.dismiss()
            }
        }
        // The empty tag means the fragment cannot be looked up by tag later.
        fragment.show(sfm, "")
    }

    /**
     * With isClear true the list is replaced, as on a refresh; with false the new items are
     * appended, as on loading another page.
     */
    fun addDatas(dataArray: List<OrderMangeBean.ResultBean>?, isClear: Boolean) {
        if (isClear) {
            datas.clear()
        }
        // A null or empty list adds nothing, so passing null with isClear true just empties the
        // adapter.
        if (null != dataArray && !dataArray.isEmpty()) {
            datas.addAll(dataArray)
        }
        // The whole list is redrawn even when only a page was appended, which also rebinds every
        // row's click handlers.
        notifyDataSetChanged()
    }
}
