package com.alvarel.medicalbeauty.util

import android.app.Activity
import android.content.Context
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object CommonUtils {

    /**
     * Lower-case hex MD5 of [str]; passwords are sent this way, never as typed.
     */
    fun MD5(str: String): String {
        val bytes = MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8))
        return bytes.joinToString("") { String.format("%02x", it) }
    }

    /**
     * A mainland mobile number: 11 digits starting with 1 and then 3 to 9.
     */
    fun isPhone(phone: String): Boolean {
        return Regex("^1[3-9]\\d{9}$").matches(phone)
    }

    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    fun px2dip(context: Context, pxValue: Int): Int {
        val scale = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    fun getScreenWidth(activity: Activity): Int {
        return activity.resources.displayMetrics.widthPixels
    }

    /**
     * Status bar height in pixels, 0 when the system does not define one.
     */
    fun getStatusBar(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * The largest of the last visible positions of a staggered grid's spans.
     */
    fun findMax(positions: IntArray): Int {
        var max = positions[0]
        for (value in positions) {
            if (value > max) max = value
        }
        return max
    }

    /**
     * Midnight at the start of today, in milliseconds: days before it are past.
     */
    val timeInMillis: Long
        @JvmName("todayInMillis") get() = getTimeInMillis()

    fun getTimeInMillis(): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    // Each getStrData* formats a time given as milliseconds in a string.

    /** "yyyy-MM-dd HH:mm:ss", the form the server also takes back. */
    fun getStrData(time: String): String = format(time, "yyyy-MM-dd HH:mm:ss")

    /** "yyyy年MM月dd日" */
    fun getStrData2(time: String): String = format(time, "yyyy年MM月dd日")

    /** "yyyy.MM.dd" */
    fun getStrData3(time: String): String = format(time, "yyyy.MM.dd")

    /** "yyyy-MM-dd HH:mm" */
    fun getStrData4(time: String): String = format(time, "yyyy-MM-dd HH:mm")

    /** "yyyy-MM-dd" */
    fun getStrData5(time: String): String = format(time, "yyyy-MM-dd")

    private fun format(time: String, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.CHINA).format(Date(time.toLong()))
    }
}
