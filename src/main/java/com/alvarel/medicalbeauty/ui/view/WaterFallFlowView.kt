/*
 * Lays out item views in two equal columns. Each child goes to the column that is shorter so far,
 * and a tie goes to the left column. Items enter through addAll, which stores each item and adds
 * the view that renderView builds for it. clear drops both the items and their views. onMeasure
 * and onLayout walk the children in the same order with the same column choice, so both passes
 * place every child in the same column.
 */
package com.alvarel.medicalbeauty.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.alvarel.medicalbeauty.bean.WaterFallDto

/**
 * A waterfall of two columns: each item gets a view from [renderView], placed in turn in the
 * column that is shorter so far; the columns are [getDeviderWidth] apart.
 */
abstract class WaterFallFlowView<T : WaterFallDto>(context: Context, attributeSet: AttributeSet) :
    ViewGroup(context, attributeSet) {

    private val items = ArrayList<T>()

    val itemCount: Int
        get() = items.size

    abstract fun renderView(data: T): View

    abstract fun getDeviderWidth(): Int

    /** Appends [list]; with [clear] the items shown so far are removed first. */
    fun addAll(list: List<T>, clear: Boolean = false) {
        if (clear) clear()
        list.forEach { add(it) }
    }

    @Suppress("UNCHECKED_CAST")
    fun addAll(array: Array<out WaterFallDto>) {
        array.forEach { add(it as T) }
    }

    fun clear() {
        items.clear()
        removeAllViews()
    }

    private fun add(item: T) {
        items.add(item)
        addView(renderView(item))
    }

    /**
     * Padding and the divider are taken off before halving, and integer division drops an odd
     * pixel. For example, width 721 with no padding and a divider of 20 gives (721 - 20) / 2 =
     * 350.
     */
    private fun columnWidth(width: Int) = (width - paddingLeft - paddingRight - getDeviderWidth()) / 2

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val childWidthSpec = MeasureSpec.makeMeasureSpec(columnWidth(width), MeasureSpec.EXACTLY)
        val heights = IntArray(2)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The height spec is unbounded, so each child takes its natural height at the column
            // width.
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            // Ties pick column 0, so the first child goes left and the second goes right.
            val column = if (heights[1] < heights[0]) 1 else 0
            heights[column] += child.measuredHeight
        }
        val height = maxOf(heights[0], heights[1]) + paddingTop + paddingBottom
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val columnWidth = columnWidth(r - l)
        val heights = IntArray(2)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // This repeats the choice from onMeasure and uses the heights measured there. For
            // example, column heights 300 and 200 send the next child to the right, at left =
            // paddingLeft + columnWidth + divider and top = paddingTop + 200.
            val column = if (heights[1] < heights[0]) 1 else 0
            val left = paddingLeft + column * (columnWidth + getDeviderWidth())
            val top = paddingTop + heights[column]
            child.layout(left, top, left + columnWidth, top + child.measuredHeight)
            heights[column] += child.measuredHeight
        }
    }
}
