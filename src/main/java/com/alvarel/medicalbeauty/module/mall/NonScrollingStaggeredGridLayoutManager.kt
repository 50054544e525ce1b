/*
 * Staggered grid layout manager that reports it can never scroll vertically.
 */
package com.alvarel.medicalbeauty.module.mall

import android.support.v7.widget.StaggeredGridLayoutManager

class NonScrollingStaggeredGridLayoutManager(spanCount: Int, orientation: Int) : StaggeredGridLayoutManager(spanCount, orientation) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
