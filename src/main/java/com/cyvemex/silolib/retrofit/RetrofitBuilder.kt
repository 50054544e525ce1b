/*
 * Collects OkHttp settings and a base URL through chainable init calls. build then assembles a
 * Retrofit with the RxJava2 call adapter and fastjson converter and returns the service
 * implementation. All settings go into one shared OkHttpClient.Builder, so init calls must come
 * before build, and each build creates a new client from the builder's current state.
 */
package com.cyvemex.silolib.retrofit

import android.os.Environment

import com.cyvemex.silolib.Interceptor.NetCacheInterceptor

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class RetrofitBuilder {
    /**
     * Only records the value; the client's timeouts are set only when initTimeOut is called.
     */
    private var timeOut = 10L// 超时时间
    /**
     * initBaseUrl must be called before build, which passes this value to Retrofit.
     */
    private var baseUrl = ""//接口地址
    private var builder = OkHttpClient.Builder()

    /**
     * 设置连接超时时间
     *
     * @param timeOut 超时时间
     * @return RetrofitBuilder
     */
    fun initTimeOut(timeOut: Long): RetrofitBuilder {
        this.timeOut = timeOut
        // The same value covers the connect, write and read timeouts in seconds, so
        // initTimeOut(15) gives 15 s for each.
        builder.connectTimeout(timeOut, TimeUnit.SECONDS)
        builder.writeTimeout(timeOut, TimeUnit.SECONDS)
        builder.readTimeout(timeOut, TimeUnit.SECONDS)
        return this
    }

    /**
     * 设置缓存路径
     *
     * @param cacheSize 缓存大小
     * @return retrofitBuilder
     */
    fun initCache(cacheSize: Long): RetrofitBuilder {
        // The cache lives in a "YANYI" folder at the external storage root; OkHttp treats
        // cacheSize as a byte limit.
        val file = File(Environment.getExternalStorageDirectory(), "YANYI")
        builder.cache(Cache(file, cacheSize))
        builder.addNetworkInterceptor(NetCacheInterceptor())
        return this
    }

    /**
     * 设置基础url
     *
     * @param baseUrl 基础url
     * @return RetrofitBuilder
     */
    fun initBaseUrl(baseUrl: String): RetrofitBuilder {
        this.baseUrl = baseUrl
        return this
    }

    /**
     * 设置接口
     *
     * @param service 接口
     * @param <T>     泛型
     * @return retrofit
     */
    fun <T> build(service: Class<T>): T {
        // The client is built from the shared builder at this call, so later init calls affect
        // only later builds.
        return Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(FastJsonConverterFactory())
                .baseUrl(baseUrl)
                .build()
                .create(service)
    }

}
