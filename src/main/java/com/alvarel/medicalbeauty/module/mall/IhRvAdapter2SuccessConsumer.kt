/*
 * Handles a successful recommended-products reply for a "more" click, reaching the adapter's
 * context and activity type through the listener it was given. The reply is converted to
 * MallRecommendBean. A null result shows a "no products" toast. Otherwise CommodityMenuActivity
 * opens with the results, the activity type and a fixed title.
 */
package com.alvarel.medicalbeauty.module.mall

import android.content.Intent
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.alvarel.medicalbeauty.bean.MallRecommendBean
import com.alvarel.medicalbeauty.module.mall.commoditymenu.CommodityMenuActivity

import io.reactivex.functions.Consumer

import java.io.Serializable

class IhRvAdapter2SuccessConsumer<T>(private val listener: IhRvAdapter2MoreClickListener) : Consumer<T> {
    override fun accept(t: T) {
        // The emitted value must be a fastjson JSONObject, or this cast throws and no screen or
        // toast follows.
        val recommendBean = (t as JSONObject).toJavaObject(MallRecommendBean::class.java)

        if (recommendBean.result == null) {
            Toast.makeText(listener.adapter.mContext, "该分类暂无产品", Toast.LENGTH_LONG).show()
            return
        } else{
            val intent = Intent(listener.adapter.mContext, CommodityMenuActivity::class.java)

            intent.putExtra("results", recommendBean.result as Serializable)
            intent.putExtra("activityType", listener.adapter.activityType)
            intent.putExtra("name", "新人专享")
            listener.adapter.mContext.startActivity(intent)
        }
    }
}
