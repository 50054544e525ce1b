/*
 * Turns the selling-list reply into a MallRecommendBean. When it has a result, it opens
 * CommodityMenuActivity with the results, activityType 0 and a fixed title; otherwise it shows a
 * toast saying the category has no products.
 */
package com.alvarel.medicalbeauty.home.page1

import android.content.Intent
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.alvarel.medicalbeauty.bean.MallRecommendBean
import com.alvarel.medicalbeauty.module.mall.commoditymenu.CommodityMenuActivity

import io.reactivex.functions.Consumer

import java.io.Serializable

class HomeSellingSuccessConsumer<T>(private val owner: HomeSellingClickListener) : Consumer<Any>
{
    override fun accept(consumer: Any?)
    {
        // The reply must be a fastjson JSONObject, because any other type throws
        // ClassCastException at this cast.
        val bean = (consumer as JSONObject).toJavaObject(MallRecommendBean::class.java!!)
        if (bean.getResult() == null) {
            Toast.makeText(owner.adapter.mContext, "该分类暂无产品", Toast.LENGTH_LONG).show()
            return
        }
        val intent = Intent(owner.adapter.mContext, CommodityMenuActivity::class.java)
        intent.putExtra("results", bean.getResult() as Serializable?)
        intent.putExtra("activityType", 0)
        intent.putExtra("name", "秒杀活动")
        owner.adapter.mContext.startActivity(intent)
    }

}
