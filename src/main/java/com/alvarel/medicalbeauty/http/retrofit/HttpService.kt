/*
 * Single generic Retrofit call that POSTs any object as JSON to a caller-given path, with a token
 * header.
 */
package com.alvarel.medicalbeauty.http.retrofit

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface HttpService {

    /**
     * With encoded = true, slashes in url stay unescaped.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("{path}")
    fun body(@Header("token") token:String, @Path(value = "path", encoded = true) url:String,
             @Body any: Any) : Observable<Any>
}
