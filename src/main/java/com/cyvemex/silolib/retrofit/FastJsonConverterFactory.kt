/*
 * Connects fastjson to Retrofit. Response bodies are parsed into the requested type, and every
 * request body gets a FastJsonRequestBodyConverter.
 */
package com.cyvemex.silolib.retrofit

import java.lang.reflect.Type

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

class FastJsonConverterFactory :Converter.Factory(){

    override fun responseBodyConverter(type: Type?, annotations: Array<Annotation>?, retrofit: Retrofit?): Converter<ResponseBody, *>? {
        // Returning null for a null type lets Retrofit try its next converter factory.
        return if (type != null) FastJsonResponseBodyConverter<Any>(type) else null
    }

    override fun requestBodyConverter(type: Type?, parameterAnnotations: Array<Annotation>?, methodAnnotations: Array<Annotation>?, retrofit: Retrofit?): Converter<*, RequestBody>? {
        return FastJsonRequestBodyConverter<Any>()
    }

}
