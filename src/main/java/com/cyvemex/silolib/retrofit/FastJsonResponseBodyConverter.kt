package com.cyvemex.silolib.retrofit

import com.alibaba.fastjson.JSON

import java.io.IOException
import java.lang.reflect.Type

import okhttp3.ResponseBody

import okio.Okio

import retrofit2.Converter

class FastJsonResponseBodyConverter<T>(private val type: Type): Converter<ResponseBody, T> {

    /**
     * Convert the HTTP response body to a concrete object of the specified type.

     * @param value the HTTP response body.
     * *
     * @return the converted object.
     * *
     * @throws IOException if unable to convert the body to the specified type.
     */
    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T {
        // The whole body is read into memory as UTF-8 text, and the source is closed before
        // parsing.
        val okioSource = Okio.buffer(value.source())
        val string = okioSource.use { it.readUtf8() }
        // The target type comes from the service method's declared return type.
        return JSON.parseObject(string, type)
    }

}
