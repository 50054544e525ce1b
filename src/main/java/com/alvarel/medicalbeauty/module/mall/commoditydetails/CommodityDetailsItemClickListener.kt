/*
 * Handles a tap on a product item by fetching that product's details and opening
 * CommodityDetailsActivity with them. The request posts the product id, an activityType of "99"
 * and the cached token. It runs on an io thread and delivers its result on the main thread, where
 * the JSON is mapped to a CommodityDetailsBean. The subscription is disposed when the item view
 * detaches from its window.
 */
package com.alvarel.medicalbeauty.module.mall.commoditydetails

import android.content.Intent
import android.view.View
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.alvarel.medicalbeauty.bean.CommodityDetailsBean
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.module.mall.MallHomeFragment
import com.alvarel.medicalbeauty.util.CacheManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

class CommodityDetailsItemClickListener(private val itemView: View, private val adapter: CommodityDetailsActivity.IhRvAdapter, private val position: Int, private val holder: MallHomeFragment.ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
       // The position is fixed when the listener is built, so the item used is whatever sits at
       // that index in adapter.list at click time. That item must be a ProductInfoVoListBean, or
       // the cast throws.
       val disposable = RetrofitManager.getInstance().retrofitService.post(CacheManager.getInstance().token,
               "ym-product/product/c/getProductDetail",
               mapOf("productId" to (adapter.list[position] as CommodityDetailsBean.ResultBean.ProductInfoVoListBean).id.toString(),"activityType" to "99"))
               .subscribeOn(Schedulers.io())
               .unsubscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe({
                   val json = it as JSONObject
                   val bean = json.toJavaObject(CommodityDetailsBean::class.java)
                   val intent = Intent(itemView.context, CommodityDetailsActivity::class.java)
                   intent.putExtra("CommodityDetails",bean!!.result as Serializable?)
                   if (bean.result != null){
                       itemView.context.startActivity(intent)
                   }else{
                       Toast.makeText(itemView.context,"加载失败，请检查网络或稍后重试",Toast.LENGTH_SHORT).show()
                   }

               },{
                    Toast.makeText(itemView.context,it.message.toString(),Toast.LENGTH_SHORT).show()
               })
       // Each click registers its own listener, which disposes only its own request and removes
       // itself on the first detach.
       itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
           override fun onViewAttachedToWindow(v: View) {}
           override fun onViewDetachedFromWindow(v: View) {
               disposable.dispose()
               v.removeOnAttachStateChangeListener(this)
           }
       })
    }
}
