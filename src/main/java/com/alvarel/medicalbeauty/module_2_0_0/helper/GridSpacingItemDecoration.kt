package com.alvarel.medicalbeauty.module_2_0_0.helper

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Even gaps of spacing pixels between the items of a grid of spanCount columns; with includeEdge
 * the outer edges get the gap too. The first headerNum items are headers and get none. With
 * bHorizontal the items run in one row and the gap goes between neighbours.
 */
class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int,
                                private val includeEdge: Boolean, private val headerNum: Int) : RecyclerView.ItemDecoration() {
    var bHorizontal = false

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view) - headerNum
        if (position < 0) return
        if (bHorizontal) {
            if (position > 0) outRect.left = spacing
            return
        }
        val column = position % spanCount
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) outRect.top = spacing
            outRect.bottom = spacing
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) outRect.top = spacing
        }
    }
}
