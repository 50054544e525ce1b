/*
 * Generic holder pairing a numeric type and its name with a list of values.
 */
package com.alvarel.medicalbeauty.bean

import java.util.ArrayList

open class BaseQueryType<T> {
    var type: Int = 0 //类型
    var typeName: String? = null //类型名称
    /**
     * Starts as null, not an empty list, until assigned.
     */
    var values: ArrayList<T>? = null
}
