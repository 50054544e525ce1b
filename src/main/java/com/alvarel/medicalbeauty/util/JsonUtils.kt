/*
 * Converts between objects and JSON text with fastjson; the parse helpers print any exception and
 * return null instead of throwing.
 */
package com.alvarel.medicalbeauty.util

import com.alibaba.fastjson.JSON

import org.json.JSONObject

class JsonUtils{
    companion object{
        fun getJsonStr(any: Any?) : String{
            return JSON.toJSONString(any)
        }

        fun <T> getInstance(jsonStr: String, clazz: Class<T>) : T?{
            return try {
                // The text is trimmed before parsing; getInstanceArray parses it as given.
                JSON.parseObject(jsonStr.trim(), clazz)
            }catch (e: Exception){
                e.printStackTrace()
                null
            }
        }

        fun <T> getInstanceArray(jsonStr: String, clazz: Class<T>) : MutableList<T>?{
            return try {
                JSON.parseArray(jsonStr, clazz)
            }catch (e: Exception){
                e.printStackTrace()
                null
            }
        }

        fun <T> toObject(any: Any, clazz: Class<T>) : T?{
            // Maps are serialized through org.json's JSONObject; for other values, toString() must
            // yield JSON for the parse to succeed.
            val jsonStr = if (any is Map<*, *>){
                JSONObject(any).toString()
            }else{
                any.toString()
            }
            return getInstance(jsonStr, clazz)
        }
    }
}
