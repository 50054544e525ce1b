/*
 * Opens the product-menu screen from the "more" control of the first home-page list. A click
 * requests the first page of ten selling products from the list endpoint. When the adapter's
 * activityType is 3, that value is sent as activityType; otherwise the same value is sent as
 * hospitalId. Replies are handled on the main thread. A null result shows a "no products" toast.
 * Otherwise CommodityMenuActivity opens with the results and a title that depends on the branch. A
 * failed request shows the error message.
 */
package com.alvarel.medicalbeauty.module.mall

import android.content.Intent
import android.view.View
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.alvarel.medicalbeauty.bean.MallRecommendBean
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.module.mall.commoditymenu.CommodityMenuActivity
import com.alvarel.medicalbeauty.util.CacheManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

class IhRvAdapterMoreClickListener(private val adapter: MallHomeFragment.IhRvAdapter) : View.OnClickListener{
    override fun onClick(v: View?) {
        // Only the value 3 takes this branch; any other value, such as 1 or 5, goes to the
        // hospital branch below.
        if (adapter.activityType == 3){
            val hashMap = HashMap<String,String>()
            // currentIndex "1" with size "10" asks for just the first page of ten items, and only
            // those results are handed to the menu screen.
            hashMap["currentIndex"] = "1"
            hashMap["size"] = "10"
            hashMap["activityType"] = adapter.activityType.toString()

            RetrofitManager.getInstance().retrofitService.body(CacheManager.getInstance().token, "ym-product/product/c/list/sellingListProduct", hashMap)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                val commodityMenuBean = (it as JSONObject).toJavaObject(MallRecommendBean::class.java)

                                if (commodityMenuBean.result == null) {
                                    Toast.makeText(adapter.mContext, "该分类暂无产品", Toast.LENGTH_LONG).show()
                                    // return@subscribe leaves only this lambda, so no intent is
                                    // built when the result is null.
                                    return@subscribe
                                }
                                val intent = Intent(adapter.mContext, CommodityMenuActivity::class.java)

                                intent.putExtra("results", commodityMenuBean.result as Serializable)
                                intent.putExtra("activityType", adapter.activityType)
                                intent.putExtra("name", "为你严选")
                                adapter.mContext.startActivity(intent)
                            },
                            {
                                // The request error is shown as a short toast with the throwable's
                                // message, and no screen is opened.
                                Toast.makeText(adapter.mContext, "${it.message}", Toast.LENGTH_SHORT).show()
                            })
        } else {
            val hashMap = HashMap<String,String>()
            hashMap["currentIndex"] = "1"
            hashMap["size"] = "10"
            // Here the same adapter field goes under the key hospitalId, so an activityType of 5
            // is sent as hospitalId "5".
            hashMap["hospitalId"] = adapter.activityType.toString()

            RetrofitManager.getInstance().retrofitService.body(CacheManager.getInstance().token, "ym-product/product/c/list/sellingListProduct", hashMap)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                val commodityMenuBean = (it as JSONObject).toJavaObject(MallRecommendBean::class.java)

                                if (commodityMenuBean.result == null) {
                                    Toast.makeText(adapter.mContext, "该分类暂无产品", Toast.LENGTH_LONG).show()
                                    // Exits only the success lambda after the toast, skipping the
                                    // intent below.
                                    return@subscribe
                                }
                                val intent = Intent(adapter.mContext, CommodityMenuActivity::class.java)

                                intent.putExtra("results", commodityMenuBean.result as Serializable)
                                // The hospitalId extra is the constant 3 rather than the value
                                // sent in the request, and this branch puts no activityType extra.
                                intent.putExtra("hospitalId", 3)
                                intent.putExtra("name", "医院商品")
                                adapter.mContext.startActivity(intent)
                            },
                            {
                                // As in the other branch, a failed request only shows the
                                // throwable's message.
                                Toast.makeText(adapter.mContext, "${it.message}", Toast.LENGTH_SHORT).show()
                            })
        }
    }
}
