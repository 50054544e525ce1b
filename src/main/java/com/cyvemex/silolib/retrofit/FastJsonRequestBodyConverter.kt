package com.cyvemex.silolib.retrofit

import com.alibaba.fastjson.JSON

import okhttp3.MediaType
import okhttp3.RequestBody

import retrofit2.Converter

class FastJsonRequestBodyConverter<T> : Converter<T, RequestBody> {

    /**
     * Writes the request object as a UTF-8 JSON body.
     */
    override fun convert(value: T): RequestBody =
        RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), JSON.toJSONBytes(value))
}
