/*
 * Shows year, month and day NumberPicker wheels in an AlertDialog and passes the confirmed date to
 * the ResultHandler. The start and end bounds are parsed once, when the picker is built. show sets
 * the wheels to the given day and calls updateRanges; the year and month listeners call it again
 * on every change. The wrap flag is applied only inside updateRanges, so setIsLoop takes effect at
 * the next show or wheel change. The same wheels are reused on each show, and the dismiss listener
 * detaches them so the next show can add them to a new layout.
 */
package com.alvarel.medicalbeauty.widget

import android.app.AlertDialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * A dialog with year, month and day wheels limited to startDate..endDate (both "yyyy-MM-dd HH:mm").
 * On confirm the handler gets the chosen day as "yyyy-MM-dd 00:00".
 */
class CustomDatePicker(private val context: Context, private val handler: ResultHandler, startDate: String, endDate: String) {
    private val start = parse(startDate, "yyyy-MM-dd HH:mm")
    private val end = parse(endDate, "yyyy-MM-dd HH:mm")
    private val year = NumberPicker(context)
    private val month = NumberPicker(context)
    private val day = NumberPicker(context)
    /**
     * Wheels wrap by default.
     */
    private var isLoop = true

    abstract class ResultHandler {
        abstract fun handle(time: String)
    }

    /**
     * The day wheel has no listener, because a day change never changes the other bounds.
     */
    init {
        year.setOnValueChangedListener { _, _, _ -> updateRanges() }
        month.setOnValueChangedListener { _, _, _ -> updateRanges() }
    }

    /** Whether the wheels wrap around from their last value to their first. */
    fun setIsLoop(isLoop: Boolean) {
        this.isLoop = isLoop
    }

    /**
     * Opens the dialog on the day time ("yyyy-MM-dd") names.
     */
    fun show(time: String) {
        val selected = parse(time, "yyyy-MM-dd")
        year.minValue = start.get(Calendar.YEAR)
        year.maxValue = end.get(Calendar.YEAR)
        year.value = selected.get(Calendar.YEAR)
        month.minValue = 1
        month.maxValue = 12
        // Calendar months start at 0, hence the +1; the wheel shows 1 to 12.
        month.value = selected.get(Calendar.MONTH) + 1
        day.minValue = 1
        day.maxValue = 31
        day.value = selected.get(Calendar.DAY_OF_MONTH)
        // This narrows month and day to the real bounds, and NumberPicker pulls a value that falls
        // outside the new range back to the nearest bound.
        updateRanges()
        val layout = LinearLayout(context)
        layout.addView(year, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        layout.addView(month, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        layout.addView(day, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        // On confirm, for example, 2024, 2 and 9 become "2024-02-09 00:00".
        AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("确定") { _, _ ->
                    handler.handle(String.format(Locale.CHINA, "%04d-%02d-%02d 00:00", year.value, month.value, day.value))
                }
                .setNegativeButton("取消", null)
                .setOnDismissListener { layout.removeAllViews() }
                .show()
    }

    /** Keeps month and day inside the start and end dates and the length of the month. */
    private fun updateRanges() {
        val y = year.value
        // Example: with start 2023-03-10 and a later end year, choosing 2023 allows months 3 to
        // 12, and March allows days 10 to 31.
        month.minValue = if (y == start.get(Calendar.YEAR)) start.get(Calendar.MONTH) + 1 else 1
        month.maxValue = if (y == end.get(Calendar.YEAR)) end.get(Calendar.MONTH) + 1 else 12
        val m = month.value
        // clear() removes the current time's fields first, so only the chosen year and month
        // decide the month's length; February 2024 gives 29.
        val length = Calendar.getInstance().apply { clear(); set(y, m - 1, 1) }.getActualMaximum(Calendar.DAY_OF_MONTH)
        day.minValue = if (y == start.get(Calendar.YEAR) && m == start.get(Calendar.MONTH) + 1) start.get(Calendar.DAY_OF_MONTH) else 1
        day.maxValue = if (y == end.get(Calendar.YEAR) && m == end.get(Calendar.MONTH) + 1) end.get(Calendar.DAY_OF_MONTH) else length
        year.wrapSelectorWheel = isLoop
        month.wrapSelectorWheel = isLoop
        day.wrapSelectorWheel = isLoop
    }

    private fun parse(time: String, pattern: String): Calendar {
        // Text that does not match the pattern makes SimpleDateFormat throw a ParseException.
        // updateRanges reads only the year, month and day of the result.
        return Calendar.getInstance().apply { this.time = SimpleDateFormat(pattern, Locale.CHINA).parse(time) }
    }
}
