/*
 * Each tap requests page 1 of 10 products for the adapter's activityType, with every value sent as
 * text. The request is subscribed on an IO thread and its outcome is handled on the main thread.
 */
package com.alvarel.medicalbeauty.module.mall

import android.view.View
import android.widget.Toast

import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.util.CacheManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the first page of IhRvAdapter2's selling list; IhRvAdapter2SuccessConsumer opens it.
 */
class IhRvAdapter2MoreClickListener(val adapter: MallHomeFragment.IhRvAdapter2) : View.OnClickListener {
    override fun onClick(v: View?) {
        RetrofitManager.instance.retrofitService.body(CacheManager.instance.token, "ym-product/product/c/list/sellingListProduct",
                mapOf("currentIndex" to "1", "size" to "10", "activityType" to adapter.activityType.toString()))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(IhRvAdapter2SuccessConsumer<Any>(this), { Toast.makeText(adapter.mContext, it.message.toString(), Toast.LENGTH_SHORT).show() })
    }
}
