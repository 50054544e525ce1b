/*
 * Handles a click by logging an analytics event, asking the server for the first page of up to ten
 * selling products, and opening CommodityMenuActivity with the returned list. The filter comes
 * from the adapter's activityType value. When that value is 1 it is sent under the "activityType"
 * key; otherwise the same number is sent under the "doctorId" key. The request runs on the IO
 * scheduler and its result is handled on the main thread. A null result or an error shows a toast
 * instead of opening the screen.
 */
package com.alvarel.medicalbeauty.module.mall

import android.content.Intent
import android.view.View
import android.widget.Toast
import anet.channel.util.Utils
import com.alibaba.fastjson.JSONObject
import com.alvarel.medicalbeauty.bean.MallRecommendBean
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.module.mall.commoditymenu.CommodityMenuActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

class IhRvAdapter2OnClickListener(private val adapter: MallHomeFragment.IhRvAdapter2) : View.OnClickListener {
    override fun onClick(v: View) {
        // Logged before any branching, so the event is counted on every click whether or not the
        // request succeeds.
        MobclickAgent.onEvent(Utils.context, "doctor_reservation")
        if (adapter.activityType == 1) {
            RetrofitManager.instance.retrofitService.body(CacheManager.instance.token,
                    "ym-product/product/c/list/sellingListProduct",
                    mapOf("currentIndex" to "1", "size" to "10", "activityType" to adapter.activityType.toString()))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The response must be a fastjson JSONObject for this cast to work.
                        val bean = (it as JSONObject).toJavaObject(MallRecommendBean::class.java)
                        // Only a null result stops here; a non-null but empty list still opens the
                        // menu screen.
                        if (bean.result == null) {
                            Toast.makeText(adapter.mContext, "该分类暂无产品", Toast.LENGTH_LONG).show()
                            return@subscribe
                        }
                        val intent = Intent(adapter.mContext, CommodityMenuActivity::class.java)
                        // The result must be Serializable at runtime, or this cast throws.
                        intent.putExtra("results", bean.result as Serializable)
                        // This extra is keyed doctorId but carries activityType, so in this branch
                        // it is always 1.
                        intent.putExtra("doctorId", adapter.activityType)
                        intent.putExtra("name", "医生商品")
                        adapter.mContext.startActivity(intent)
                    }, {
                        // Shows the throwable's message; a null message is displayed as the text
                        // "null" because of toString.
                        Toast.makeText(adapter.mContext, it.message.toString(), Toast.LENGTH_SHORT).show()
                    })
        } else {
            // Same request and handling as the branch above, except the adapter's number is sent
            // as doctorId.
            RetrofitManager.instance.retrofitService.body(CacheManager.instance.token,
                    "ym-product/product/c/list/sellingListProduct",
                    mapOf("currentIndex" to "1", "size" to "10", "doctorId" to adapter.activityType.toString()))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val bean = (it as JSONObject).toJavaObject(MallRecommendBean::class.java)
                        if (bean.result == null) {
                            Toast.makeText(adapter.mContext, "该分类暂无产品", Toast.LENGTH_LONG).show()
                            return@subscribe
                        }
                        val intent = Intent(adapter.mContext, CommodityMenuActivity::class.java)
                        intent.putExtra("results", bean.result as Serializable)
                        // In this branch activityType holds the doctor id, which matches the
                        // extra's key.
                        intent.putExtra("doctorId", adapter.activityType)
                        intent.putExtra("name", "医生商品")
                        adapter.mContext.startActivity(intent)
                    }, {
                        Toast.makeText(adapter.mContext, it.message.toString(), Toast.LENGTH_SHORT).show()
                    })
        }
    }
}
