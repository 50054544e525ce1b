/*
 * Debounces clicks: onClick compares the time since the last accepted click with timeInterval and
 * calls either onSingleClick or onFastClick, so subclasses supply both actions.
 */
package com.alvarel.medicalbeauty.callback

import android.view.View

abstract class CustomClickListener constructor(timeInterval: Long = 1500) : View.OnClickListener {

    private var mLastClickTime: Long = 0
    private var timeInterval = 1500L

    interface ItemTouchHelperInterface {

        fun onItemMove(fromPosition: Int, toPosition: Int)

        fun onItemDismiss(position: Int)
    }

    init {
        this.timeInterval = timeInterval
    }

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        // Only accepted clicks move mLastClickTime, so with 1500 ms, taps 500 ms and 1400 ms after
        // an accepted one both go to onFastClick.
        if (currentTime - mLastClickTime > timeInterval) {
            onSingleClick()
            mLastClickTime = currentTime
        } else {
            onFastClick()
        }
    }

    /**
     * 执行单次点击事件
     */
    protected abstract fun onSingleClick()

    /**
     * 快速点击触发的动作
     */
    protected abstract fun onFastClick()
}
