package com.cyvemex.silolib.retrofit

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Methods that take a token send it as a request header named token.
 */
interface RetrofitService {

    /**
     * post 请求 方法
     *
     * @param url    请求地址
     * @param token  token
     * @param map    表单参数
     * @return observable
     */
    @FormUrlEncoded
    @POST("{path}")
    fun post(@Header("token") token: String, @Path(encoded = true, value = "path") url: String, @FieldMap map: Map<String, String>): Observable<Any>

    /**
     * get 方法 请求
     *
     * @param url    请求地址
     * @param token  token
     * @param map    查询参数
     * @return observable
     */
    @GET("{path}")
    operator fun get(@Header("token") token: String, @Path(encoded = true, value = "path") url: String, @QueryMap map: Map<String, String>): Observable<Any>

    /**
     * @param fileUrl 文件下载地址
     * @return observable
     */
    @Streaming//添加这个注解防止直接将文件写入内存
    @GET
    fun downloadFile(@Url fileUrl: String): Observable<ResponseBody>

    /**
     * body 方法 请求，适用于jsonObject请求数据
     *
     * @param url      请求地址
     * @param token    token
     * @param any      请求体
     * @return observable
     */
    @POST("{path}")
    @Headers("Content-Type:application/json")
    fun body(@Header("token") token: String, @Path(encoded = true, value = "path") url: String, @Body any: Any): Observable<Any>

}
