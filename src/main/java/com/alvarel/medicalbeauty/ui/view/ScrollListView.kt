package com.alvarel.medicalbeauty.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * A ListView inside a scrolling page: it takes the height of all its rows and leaves the
 * scrolling to the page.
 */
class ScrollListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ListView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
