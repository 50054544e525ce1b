/*
 * Reports taps on RecyclerView items without consuming touches. onInterceptTouchEvent passes each
 * event to a GestureDetector and records the child under the finger and the RecyclerView. On a
 * single tap, the detector calls back with that child and its position. Long presses do nothing.
 */
package com.alvarel.medicalbeauty.callback

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class RecyclerItemClickListener(context: Context, itemClickListener: OnItemClickListener?) : RecyclerView.OnItemTouchListener {

    private var childView: View? = null
    private var touchView: RecyclerView? = null

    internal var mGestureDetector: GestureDetector

    init {
        /**
         * 利用GestureDetector来监听touch事件
         */
        mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

            /**
             * 单击抬起时触发
             */
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (childView != null && itemClickListener != null) {
                    // Both childView and touchView come from the event before this one, because
                    // the detector runs before they are updated.
                    itemClickListener!!.onItemClick(childView, touchView!!.getChildPosition(childView))
                }
                // Returning true marks the tap as handled by the detector; the RecyclerView still
                // gets the event because intercept returns false.
                return true
            }

            /**
             * 长按时候触发
             */
            override fun onLongPress(e: MotionEvent) {
                if (childView != null) {
                }
            }
        })
    }

    /**
     * 设置回调接口
     */
    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    /**
     * 对于ItemTouch,不拦截
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // The detector runs first, so the tap callback sees the child recorded on the previous
        // event, normally the ACTION_DOWN.
        mGestureDetector.onTouchEvent(e)
        childView = rv.findChildViewUnder(e.x,e.y)
        touchView = rv
        // Returning false leaves scrolling and child clicks to the RecyclerView.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }
}
