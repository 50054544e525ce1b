/*
 * Swaps a ViewPager's internal Scroller for this one through reflection. Every page scroll then
 * lasts mScrollDuration milliseconds, whatever duration the pager asks for, and that value is 0
 * until setScrollDuration is called.
 */
package com.alvarel.medicalbeauty.widget.banner

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.animation.Interpolator
import android.widget.Scroller

class BannerScroller : Scroller {
    private var mScrollDuration :Int =0

    constructor(context: Context) : super(context)

    constructor(context: Context, interpolator: Interpolator) : super(context, interpolator)

    constructor(context: Context, interpolator: Interpolator, flywheel: Boolean) : super(
        context,
        interpolator,
        flywheel
    )

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration)
    }

    /**
     * Both overloads drop the requested duration and read mScrollDuration at each scroll, so
     * setScrollDuration works whether it is called before or after initViewPager.
     */
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration)
    }

    fun initViewPager(pager:ViewPager){
        try {
            // If this field is missing or cannot be set, the exception is printed and the pager
            // keeps its own scroller.
            val scroller = ViewPager::class.java.getDeclaredField("mScroller")
            scroller.isAccessible = true
            scroller.set(pager, this)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    fun setScrollDuration(scrollDuration:Int){
        this.mScrollDuration=scrollDuration
    }
}
