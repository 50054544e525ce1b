/*
 * On click, requests the first page of ten selling-list products with activityType 0. The reply
 * goes to the success and error consumers, which reach the context through this listener's
 * adapter.
 */
package com.alvarel.medicalbeauty.home.page1

import android.view.View

import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.util.CacheManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeSellingClickListener(val adapter: HomePage1Fragment.IhRvAdapter) : View.OnClickListener
{
    override fun onClick(view: View)
    {

        //异步请求
        RetrofitManager.instance.retrofitService.body(CacheManager.instance.token, "ym-product/product/c/list/sellingListProduct", mapOf("page" to "1", "size" to "10", "activityType" to "0"))
                .subscribeOn(Schedulers.io())//请求发生在io线程
                .unsubscribeOn(Schedulers.io())//取消发生在io线程
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                .subscribe(HomeSellingSuccessConsumer<Any>(this), HomeSellingErrorConsumer<Throwable>(this))
    }

}
