/*
 * Adapts the pull-to-refresh base to a vertical RecyclerView by deciding when a pull from the top
 * or from the bottom may begin. The start check looks at the first laid-out child through
 * firstVisiblePosition. The end check compares the list's scroll extent and offset with its range.
 */
package com.alvarel.medicalbeauty.ui.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View

import com.handmark.pulltorefresh.library.PullToRefreshBase

class PullToRefreshRecyclerView : PullToRefreshBase<RecyclerView> {
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun isReadyForPullStart(): Boolean {
        /**
         * 说明能够对它上面进行下拉
         */
        val recyclerView = refreshableView
        // A missing or empty adapter always allows pulling from the top.
        if (recyclerView.adapter != null && recyclerView.adapter!!.itemCount != 0) {
            //如果它的第一个可见位置等于0
            if (firstVisiblePosition == 0) {
                val firstVisibleChild = recyclerView.getChildAt(0)
                //它的子item的top>recyclerView的top,不会在上面移动
                return firstVisibleChild.top >= recyclerView.top
            }

        } else {
            return true
        }
        return false
    }

    override fun isReadyForPullEnd(): Boolean {
        // The list is at its end when offset plus visible extent reaches the total range. For
        // example, range 2000 with extent 800 and offset 1200 gives 2000 >= 2000, which is true.
        return if (refreshableView == null) {
            false
        } else refreshableView.computeVerticalScrollExtent() + refreshableView.computeVerticalScrollOffset() >= refreshableView.computeVerticalScrollRange()
    }

    override fun getPullToRefreshScrollDirection(): Orientation {
        return Orientation.VERTICAL
    }

    override fun createRefreshableView(context: Context?, attrs: AttributeSet?): RecyclerView {
        // The layout's id stays on this view alone: a list sharing it would overwrite this view's
        // saved state, and restoring it (a fragment shown again in a pager) would then throw.
        return RecyclerView(context, attrs).apply { id = View.NO_ID }
    }

    /**
     * 得到第1个可见的item
     */
    private val firstVisiblePosition: Int
        get() {
            // getChildAt(0) is the first attached child, which is not always adapter item 0. With
            // no children this gives -1, and getChildAdapterPosition can also return -1
            // (NO_POSITION).
            val firstVisibleChild = refreshableView.getChildAt(0)
            return if (firstVisibleChild != null) {
                refreshableView.getChildAdapterPosition(firstVisibleChild)
            } else {
                -1
            }
        }
}
