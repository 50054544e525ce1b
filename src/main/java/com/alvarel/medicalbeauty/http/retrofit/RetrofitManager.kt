/*
 * Process-wide holder of two Retrofit services, the library's RetrofitService and HttpService.
 * Both are built with timeout 30 and a base URL taken from the backend.url system property, or a
 * default if it is unset. The private holder object behind lazy creates the one instance on first
 * use.
 */
package com.alvarel.medicalbeauty.http.retrofit

import com.cyvemex.silolib.retrofit.RetrofitBuilder
import com.cyvemex.silolib.retrofit.RetrofitService

class RetrofitManager {
    var retrofitService: RetrofitService =
        RetrofitBuilder().initTimeOut(30).initBaseUrl(System.getProperty("backend.url", "https://openapi.example/")).build(RetrofitService::class.java)

    var httpService: HttpService =
        RetrofitBuilder().initTimeOut(30).initBaseUrl(System.getProperty("backend.url", "https://openapi.example/")).build(HttpService::class.java)

    @JvmName("retrofitService") fun getRetrofitService() = retrofitService

    companion object {
        val instance: RetrofitManager by lazy { RetrofitHolder.INSTANCE }
        @JvmName("manager") fun getInstance() = instance
    }

    private object RetrofitHolder {
        val INSTANCE = RetrofitManager()
    }
}
