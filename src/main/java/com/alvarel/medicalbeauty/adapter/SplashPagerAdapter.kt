/*
 * Shows a fixed three-page splash ViewPager of full-size images, and a tap on the last page calls
 * the listener's onFinish so the host can leave the splash. Pages are built by initViews inside
 * instantiateItem, added to the container there and removed again in destroyItem. Each page object
 * is the ImageView itself, so isViewFromObject only needs to compare identity.
 */
package com.alvarel.medicalbeauty.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alvarel.medicalbeauty.R

/**
 * splash的pager的适配器
 */
class SplashPagerAdapter(private val context: Context,
                         private val listener: OnSplashFinishListener) : PagerAdapter() {

    private var imageViews = ArrayList<ImageView>()

    private fun initViews() {
        val firstView = ImageView(context)
        val secondView = ImageView(context)
        val thirdView = ImageView(context)
        firstView.setBackgroundResource(R.drawable.bg_splash_1)
        secondView.setBackgroundResource(R.drawable.bg_splash_2)
        thirdView.setBackgroundResource(R.drawable.bg_splash_3)
        imageViews.add(firstView)
        imageViews.add(secondView)
        imageViews.add(thirdView)
        // Only the third page reacts to a tap; the first two only display their image.
        thirdView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener.onFinish()
            }
        })
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as ImageView)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        initViews()
        val view = imageViews[position]
        container.addView(view)
        return view
    }

    override fun getCount(): Int {
        // Fixed at three to match the three drawables that initViews creates.
        return 3
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
    /**
     * Implemented by the host, and called when the last splash page is tapped.
     */
    interface OnSplashFinishListener{
        fun onFinish()

    }
}
