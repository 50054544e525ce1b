package com.cyvemex.silolib.Interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Network interceptor that lets the response cache keep each reply from the server for a minute,
 * whatever caching headers the server sent.
 */
class NetCacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=60")
                .build()
    }
}
