package com.cyvemex.silolib.util.assist

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateUtil {
    /**
     * "yyyy-MM-dd HH:mm:ss" to milliseconds, as text. Throws on any other form.
     */
    fun date_yyyyMMdd_HHmmss_ToTimeStamp(date: String): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).time.toString()
    }

    /**
     * "yyyy-MM-dd" to the milliseconds of that day's midnight, as text.
     */
    fun date_yyyyMMdd_ToTimeStamp(date: String): String {
        return mbDate2Timestamp(date).toString()
    }

    /**
     * "yyyy-MM-dd" (single-digit month and day too) to the milliseconds of that day's midnight.
     */
    fun mbDate2Timestamp(date: String): Long {
        return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).time
    }

    /**
     * A note's publish time as "yyyy-MM-dd".
     */
    fun formatNoteTime(time: Long): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time)
    }

    fun isSameDay(time1: Long, time2: Long): Boolean {
        val c1 = Calendar.getInstance().apply { timeInMillis = time1 }
        val c2 = Calendar.getInstance().apply { timeInMillis = time2 }
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
    }

    fun isToday(time: Long): Boolean {
        return isSameDay(time, System.currentTimeMillis())
    }
}
