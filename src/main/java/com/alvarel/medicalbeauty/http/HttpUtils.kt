/*
 * Runs network Observables with the work on the io scheduler and the results on the Android main
 * thread, then passes each result or failure on, keyed by its URL. `http` subscribes to an
 * Observable the caller builds and returns its Disposable, so the caller can cancel it. It also
 * stores each result's string form through SPUtils. httpGet, httpPost and httpBody build their
 * call from RetrofitManager's service, adding the token held by CacheManager. They keep no
 * Disposable. Every failure is reported with the error code "-1" and the throwable's message.
 */
package com.alvarel.medicalbeauty.http

import com.cyvemex.silolib.util.Logger
import com.alvarel.medicalbeauty.base.HttpListener
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.SPUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

object HttpUtils {
    /**
     * @param reqCode    请求标记
     */
    fun http(url: String, observable: Observable<Any>, reqCode: Int, listener: HttpListener): Disposable {
        // The network work runs off the main thread, and observeOn moves delivery back to the main
        // thread, so listeners may touch the UI directly.
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Any> {
                    // The listener gets the result first. Then the result's toString() is saved in
                    // SPUtils with the URL as the key.
                    listener.onResponse(url, it, reqCode)
                    SPUtils.putValue(url,it.toString())
                }, Consumer<Throwable> {
                    println("print---http-error-info")
                    it.printStackTrace()
                    // Throwable.message is nullable, and Kotlin's toString() on a null value gives
                    // the text "null". A failure with no message therefore reaches the listener as
                    // "null", not as an empty string.
                    listener.onFailure(url, "-1", it.message.toString(), reqCode)
                })

    }

    /**
     * Sends the map as the parameters of a GET request. Both the request and the response are
     * logged, and the result goes to the callback.
     */
    fun httpGet(url: String, map: Map<String, String>, callback: HttpCallback) {
        Logger.i("mbhttp---request---url=$url,map=$map")
        // The token is read from CacheManager on each call, so a token that changes later applies
        // to the next request.
        RetrofitManager.getInstance().getRetrofitService().get(CacheManager.getInstance().token, url, map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            callback.onResponse(url, it)
                            Logger.i("mbhttp---response---url=$url,result=$it")
                        },
                        {
                            callback.onFailure(url, "-1", it.message.toString())
                            Logger.e("mbhttp---response---onFailure---url=$url,error=$it")
                        })
    }

    /**
     * Works like httpGet but calls the service's post method. Only the response or failure is
     * logged, not the request.
     */
    fun httpPost(url: String, map: Map<String, String>, callback: HttpCallback) {
        RetrofitManager.getInstance().getRetrofitService().post(CacheManager.getInstance().token, url, map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            callback.onResponse(url, it)
                            Logger.i("httpPost---http---response===url=$url,result=$it")
                        },
                        {
                            callback.onFailure(url, "-1", it.message.toString())
                            Logger.e("httpPost---http---responseFail===url=$url,result=${it.message}")
                        })
    }

    /**
     * Passes `any` to the service's body method as the payload. Nothing is logged here.
     */
    fun httpBody(url: String, any: Any, callback: HttpCallback) {
        RetrofitManager.getInstance().getRetrofitService().body(CacheManager.getInstance().token, url, any)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { callback.onResponse(url, it) },
                        { callback.onFailure(url, "-1", it.message.toString()) })
    }
}
