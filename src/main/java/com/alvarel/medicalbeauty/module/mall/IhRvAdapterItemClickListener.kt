/*
 * Opens a product's detail screen when a row of the first home-page list is tapped. The adapter's
 * shared loading dialog is shown, and the product id and activity type are posted to the
 * product-detail endpoint on an IO thread. The reply comes back on the main thread, where the
 * dialog is always dismissed. A non-null result starts CommodityDetailsActivity. A null result or
 * an error shows a toast instead.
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

class IhRvAdapterItemClickListener(private val itemView: View,private val adapter: MallHomeFragment.IhRvAdapter,private val position: Int,private val holder: MallHomeFragment.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The dialog is created only on the first click and reused after that, and it cannot be
        // cancelled, so it stays up until a callback dismisses it.
        if (adapter.progressDialog == null){
            adapter.progressDialog = ProgressDialog(itemView.context)
            adapter.progressDialog?.setMessage("加载中...")
            adapter.progressDialog?.isIndeterminate =true
            adapter.progressDialog?.setCancelable(false)
        }
        adapter.progressDialog?.show()
        val hashMap = HashMap<String, String>()
        val point = Point()
        // The screen size drives the box: a 720x1280 screen gives a box 4*720/5 = 576 wide and
        // 1280/8 = 160 high.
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
        // Requires the item at this position to be a VipListProductBean, or the cast throws before
        // the dialog can be dismissed.
        hashMap["productId"] = (adapter.list[position] as MallHomeBean.ResultBean.VipListProductBean).id.toString()
        hashMap["activityType"] = adapter.activityType.toString()

        RetrofitManager.getInstance().retrofitService.post(CacheManager.getInstance().token, "ym-product/product/c/getProductDetail", hashMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            adapter.progressDialog?.dismiss()
                            val commodityDetailsBean = (it as JSONObject).toJavaObject(CommodityDetailsBean::class.java)
                            val intent = Intent(itemView.context, CommodityDetailsActivity::class.java)
                            // Only the details are passed, with no activityType extra, and the
                            // intent is started only when the result is non-null.
                            intent.putExtra("CommodityDetails", commodityDetailsBean.result as Serializable?)

                            if(commodityDetailsBean.result != null){
                                itemView.context.startActivity(intent)
                            } else{
                                Toast.makeText(itemView.context, "加载失败，请检查网络或稍后重试", Toast.LENGTH_SHORT).show()
                            }

                        }, {
                    // On failure the dialog is closed and the throwable's message, possibly
                    // "null", is shown.
                    adapter.progressDialog?.dismiss()
                    Toast.makeText(itemView.context, "${it.message}", Toast.LENGTH_SHORT).show()
                })
    }

}
