/*
 * Measures how far a RecyclerView with a LinearLayoutManager has scrolled horizontally, assuming
 * all items have equal width.
 */
package com.alvarel.medicalbeauty.module.note

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

//获取滚动的距离
fun RecyclerView.getScollXDistance(): Triple<Int, Int, Int> {
    val layoutManager = this.layoutManager as LinearLayoutManager
    val position = layoutManager.findFirstVisibleItemPosition()
    // If no view is laid out for the position, for example in an empty list, both offsets are 0.
    val firstVisibleChildView = layoutManager.findViewByPosition(position) ?: return Triple(position, 0, 0)
    val itemWidth = firstVisibleChildView.width
    val firstItemLeft = firstVisibleChildView.left
    // With position 3, width 100 and left -40, this gives (3, 40, 340).
    return Triple(position, -firstItemLeft, position * itemWidth - firstItemLeft)
}
