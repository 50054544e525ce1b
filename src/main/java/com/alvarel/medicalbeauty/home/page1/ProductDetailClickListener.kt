/*
 * Handles a tap on a product item. It shows a progress dialog sized to the screen, requests the
 * detail of the product at the given position, and opens CommodityDetailsActivity with the result.
 * The dialog is held on the adapter and created on the first click, so listeners that share that
 * adapter reuse one instance. Both the success and the error consumer dismiss it before acting, so
 * it stays up only while the request is in flight.
 */
package com.alvarel.medicalbeauty.home.page1

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Point
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.alvarel.medicalbeauty.bean.CommodityDetailsBean
import com.alvarel.medicalbeauty.bean.MallHomeBean
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.module.mall.commoditydetails.CommodityDetailsActivity
import com.alvarel.medicalbeauty.util.CacheManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

class ProductDetailClickListener(private val view: View,private var adapter: HomePage1Fragment.IhRvAdapter,private var position:Int,private var holder: HomePage1Fragment.ViewHolder) : View.OnClickListener
{
    override fun onClick(clickedView: View?)
    {
        if (adapter.progressDialog == null) {
            adapter.progressDialog = ProgressDialog(this.view.context)
            adapter.progressDialog?.setMessage("加载中...")
            adapter.progressDialog?.isIndeterminate = true//设置进度条是否不明确
            adapter.progressDialog?.setCancelable(false)
        }

        adapter.progressDialog?.show()
        var mPoint = Point()
        adapter.progressDialog!!.window!!.windowManager.defaultDisplay.getSize(mPoint)//获得手机的宽度和高度大小
        val mScreenWidth = mPoint.x
        val mScreenHeight = mPoint.y

        val layoutParams:WindowManager.LayoutParams= adapter.progressDialog!!.window!!.attributes

        layoutParams.alpha = .8f
        // For example, on a 1080x1920 screen the dialog becomes 864 wide and 240 high, centred, at
        // 80% opacity, with nothing dimmed behind it.
        layoutParams.height = mScreenHeight / 8
        layoutParams.gravity = Gravity.CENTER
        layoutParams.width = mScreenWidth * 4 / 5
        layoutParams.dimAmount = 0.0f // 去背景遮盖
        adapter.progressDialog?.window!!.attributes = layoutParams


        // The item at this position must be a VipListProductBean; its id is both logged and sent
        // as productId.
        Log.i("商品详情",(adapter.list[position] as MallHomeBean.ResultBean.VipListProductBean).id.toString())
        RetrofitManager.instance.retrofitService.post(CacheManager.instance.token, "ym-product/product/c/getProductDetail", mapOf("productId" to (adapter.list[position] as MallHomeBean.ResultBean.VipListProductBean).id.toString(), "activityType" to "0"))
                .subscribeOn(Schedulers.io())//请求发生在io线程
                .unsubscribeOn(Schedulers.io())//取消发生在io线程
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                .subscribe(object : Consumer<Any> {
                    override fun accept(consumer: Any?) {
                        adapter.progressDialog?.dismiss()
                        // The reply is mapped to CommodityDetailsBean, and its result is passed on
                        // as a Serializable extra under the key CommodityDetails.
                        val bean = (consumer as JSONObject).toJavaObject(CommodityDetailsBean::class.java!!)

                        val intent = Intent(view.context, CommodityDetailsActivity::class.java)
                        intent.putExtra("CommodityDetails", bean.result as Serializable?)
                        view.context.startActivity(intent)
                    }
                }, object : Consumer<Throwable> {
                    // Request failures end here, and the toast shows the throwable's message.
                    override fun accept(throwable: Throwable?) {
                        adapter.progressDialog?.dismiss()
                        Toast.makeText(view.context, throwable!!.message.toString(), Toast.LENGTH_SHORT).show()
                    }
                })

    }

}
