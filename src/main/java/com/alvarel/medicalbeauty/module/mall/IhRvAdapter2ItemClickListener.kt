/*
 * Opens a product's detail screen when a row of the second home-page list is tapped. The click
 * shows a loading dialog kept on the adapter, then posts the product id and the adapter's activity
 * type to the product-detail endpoint on an IO thread. The reply is handled on the main thread. A
 * non-null result starts CommodityDetailsActivity with the details and activity type. A null
 * result or a failed request dismisses the dialog and shows a toast instead.
 */
package com.alvarel.medicalbeauty.module.mall

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Point
import android.view.Gravity
import android.view.View
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.alvarel.medicalbeauty.bean.CommodityDetailsBean
import com.alvarel.medicalbeauty.bean.MallHomeBean
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.module.mall.commoditydetails.CommodityDetailsActivity
import com.alvarel.medicalbeauty.util.CacheManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

class IhRvAdapter2ItemClickListener(private val itemView: View,private val adapter: MallHomeFragment.IhRvAdapter2,private val position: Int,private val holder: MallHomeFragment.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The dialog is built once per adapter and reused by later clicks, and it cannot be
        // cancelled, so only the success or error callback below closes it.
        if (adapter.progressDialog == null){
            adapter.progressDialog = ProgressDialog(itemView.context)
            adapter.progressDialog?.setMessage("加载中...")
            adapter.progressDialog?.isIndeterminate =true
            adapter.progressDialog?.setCancelable(false)
        }
        adapter.progressDialog?.show()
        val hashMap = HashMap<String, String>()
        val point = Point()
        // The screen size in pixels sets the box: a 1080x1920 screen gives a box 4*1080/5 = 864
        // wide and 1920/8 = 240 high.
        adapter.progressDialog?.window!!.windowManager.defaultDisplay.getSize(point)
        val width = point.x
        val height = point.y
        // Centered, semi-transparent loading box sized relative to the screen
        val wl = adapter.progressDialog!!.window!!.attributes
        wl.alpha = 0.8f
        wl.height = height / 8
        wl.gravity = Gravity.CENTER
        wl.width = 4 * width / 5
        wl.dimAmount = 0.0f
        adapter.progressDialog!!.window!!.attributes = wl
        // The item at this position must be a VipListProductBean, or the cast throws before any
        // request is sent.
        hashMap["productId"] = (adapter.list[position] as MallHomeBean.ResultBean.VipListProductBean).id.toString()
        hashMap["activityType"] = adapter.activityType.toString()

        RetrofitManager.getInstance().retrofitService.post(CacheManager.getInstance().token, "ym-product/product/c/getProductDetail", hashMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // Dismissing first closes the dialog whether the detail screen opens
                            // or the toast is shown.
                            adapter.progressDialog?.dismiss()
                            val commodityDetailsBean = (it as JSONObject).toJavaObject(CommodityDetailsBean::class.java)
                            val intent = Intent(itemView.context, CommodityDetailsActivity::class.java)
                            // The extra is filled before the null check, but the intent is started
                            // only when the result is non-null.
                            intent.putExtra("CommodityDetails", commodityDetailsBean.result as Serializable?)
                            intent.putExtra("activityType", adapter.activityType)

                            if(commodityDetailsBean.result != null){
                                itemView.context.startActivity(intent)
                            } else{
                                Toast.makeText(itemView.context, "加载失败，请检查网络或稍后重试", Toast.LENGTH_SHORT).show()
                            }
                        }, {
                    // The error toast shows the throwable's message, which prints as "null" when
                    // the throwable has none.
                    adapter.progressDialog?.dismiss()
                    Toast.makeText(itemView.context, "${it.message}", Toast.LENGTH_SHORT).show()
                })
    }

}
