/*
 * Formats a count for display: plain below 1000, otherwise scaled to thousands (k) or
 * ten-thousands (w) with two decimals.
 */
package com.alvarel.medicalbeauty.module_2_0_0.helper

import java.text.DecimalFormat

/**
 * 文 件 名：MBNumberFormatHelper
 */

object MBNumberFormatHelper {

    /**
     * 计数转字符串
     */
    fun count2String(count:Int):String{
        return when {
            count < 1000 -> count.toString()
            // For example, 1500 becomes "1.50k".
            1000<=count && 10000 > count -> DecimalFormat("#.00k").format(count/1000.0)
            count >= 10000 -> DecimalFormat("#.00w").format(count/10000.0)
            else -> ""
        }

    }

}
