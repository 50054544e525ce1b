package com.alvarel.medicalbeauty.util

import android.content.Context

object WindowsUtil {
    /**
     * Screen width in pixels.
     */
    fun getWindowsWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    /**
     * Rounds to the nearest pixel.
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
