/*
 * Extends ViewPager only to decide when an enclosing scrollable parent may take over a drag. A
 * touch-down stops the parent from intercepting. During a move, the parent gets the gesture back
 * only at the first or last page. Lifting or cancelling always releases it, and the pager's own
 * interception then runs unchanged.
 */
package com.alvarel.medicalbeauty.widget.banner

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * Explain: 只是重写了拦截事件
 */
class CommonViewPager : ViewPager {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    internal var startX: Float = 0.toFloat()
    private var mHeight: Int = 0
    private var isMeasure = true

    fun setMeasure(isMeasure: Boolean) {
        this.isMeasure = isMeasure
    }

    override fun onInterceptTouchEvent(arg0: MotionEvent): Boolean {

        //事件分发
        when (arg0.action) {
            MotionEvent.ACTION_DOWN -> {
                //按下的时候记录坐标
                startX = arg0.x
                //请求父控件不要拦截事件
                parent.requestDisallowInterceptTouchEvent(true)
            }
            // Compares the move's x with the recorded down x. The gesture goes to the parent on an
            // edge page with no horizontal change, a leftward drag on the last page, or a
            // rightward drag on the first page. An adapter must be set, since it is dereferenced
            // with !!.
            MotionEvent.ACTION_MOVE -> if (startX == arg0.x) {
                if (currentItem == 0 || currentItem == adapter!!.count - 1) {
                    //允许父控件拦截事件
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            } else if (startX > arg0.x) {
                if (currentItem == adapter!!.count - 1) {
                    //允许父控件拦截事件
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            } else if (startX < arg0.x) {
                if (currentItem == 0) {
                    //允许父控件拦截事件
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            } else {
                //请求父控件不要拦截事件
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(
                false
            )
        }
        return super.onInterceptTouchEvent(arg0)
    }


}
