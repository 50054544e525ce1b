/*
 * Shows an auto-advancing image carousel. initData passes the URLs to a BannerPagerAdapter inside
 * an inflated CommonViewPager and builds one indicator dot per image. A page listener jumps from
 * the edge pages back into the middle so that swiping wraps around. While the view is attached, a
 * Timer posts a one-page advance to the UI thread every 5000 ms and is cancelled on detach. The
 * ratio and the click listener only reach the adapter if setRatio is called before initData and
 * setOnClickListener after it.
 */
package com.alvarel.medicalbeauty.widget.banner

import android.content.Context
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.support.v4.view.ViewPager
import com.alvarel.medicalbeauty.R
import java.util.Timer
import java.util.TimerTask

/**
 * Explain: banner轮播图
 */
class BannerView2(
    private val mContext: Context,
    attrs: AttributeSet? = null
) : FrameLayout(mContext, attrs) {

    /**
     * Created in initBanner and stays null until initData receives a non-empty array; the timer
     * task and click forwarding check for this.
     */
    private var mBannerVp: CommonViewPager? = null
    /**
     * Indicator dots in image order; stays empty when there is only one URL, so the selection loop
     * then changes nothing.
     */
    private val mDotViewsList = ArrayList<View>()
    private var mTimer: Timer? = null
    /**
     * Holds adapter positions, not dot indices, and is written by both the page listener and the
     * timer task.
     */
    private var mCurrentItem: Int = 0
    private var mAdapter: BannerPagerAdapter? = null
    private var mImageUrls: Array<String>? = null
    private var mOnClickListener: com.alvarel.medicalbeauty.widget.banner.OnClickListener? = null

    /**
     * 图片显示大小比例
     */
    private var mRatio = 0f

    /**
     * Reads the ratio attribute as an integer percentage, so 150 becomes 1.5f; when the attribute
     * is absent, the default of 0 * 100 keeps mRatio at 0.
     */
    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView)
        mRatio = ta.getInt(1, (mRatio * 100).toInt()) / 100f
        ta.recycle()
    }

    /**
     * 添加图片数据，调用此方法开始初始化
     *
     * @param urls url数据
     */
    fun initData(urls: Array<String>) {
        // Only the first call takes effect; later calls are ignored even when the URLs differ.
        if (mImageUrls != null) {
            return
        }
        mImageUrls = urls
        initBanner()
    }

    /**
     * 图片显示 比例
     */
    fun setRatio(ratio: Float) {
        // The value is read only in initBanner, when it is handed to the adapter, so a change made
        // after initData does not reach the pages.
        this.mRatio = ratio
    }

    private fun initBanner() {
        // A null or empty array inflates nothing and leaves mBannerVp and mAdapter null; because
        // initData has already stored the array, later initData calls also return early.
        if (mImageUrls == null || mImageUrls?.size == 0) {
            return
        }
        LayoutInflater.from(mContext).inflate(R.layout.view_banner, this, true)
        val dotLayout = findViewById<View>(R.id.dotLayout) as LinearLayout
        dotLayout.removeAllViews()
        mBannerVp = findViewById<View>(R.id.viewPager) as CommonViewPager

        var layoutParams = mBannerVp!!.layoutParams
        mBannerVp!!.layoutParams = layoutParams
        layoutParams = getLayoutParams()
        setLayoutParams(layoutParams)

        //设置ViewPager切换时间
        val context = context
        // Replaces the pager's page-change animation with a BannerScroller configured with a
        // duration of 200.
        val scroller = BannerScroller(context)
        scroller.setScrollDuration(200)
        scroller.initViewPager(mBannerVp!!)

        //轮播图导航点
        for (i in mImageUrls!!.indices) {
            // A single image gets no dots; otherwise the first dot starts highlighted to match the
            // starting page.
            if (mImageUrls?.size!! <= 1) {
                continue
            }
            val iv = ImageView(mContext)
            if (i == 0) {
                iv.setBackgroundResource(R.drawable.home_slider_focus)
            } else {
                iv.setBackgroundResource(R.drawable.home_slider)
            }
            val reLayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            reLayoutParams.leftMargin = 10
            reLayoutParams.rightMargin = 10
            dotLayout.addView(iv, reLayoutParams)
            mDotViewsList.add(iv)
        }

        mAdapter = BannerPagerAdapter(context)
        mAdapter!!.addAllImageUrls(*mImageUrls!!)
        mAdapter!!.setRatio(mRatio)
        mBannerVp!!.isFocusable = true
        mBannerVp!!.adapter = mAdapter
        // Starts on adapter position 1, which the listener maps to dot 0.
        mBannerVp!!.currentItem = 1

        mBannerVp!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Position p in the middle lights dot p - 1. Reaching position 0 jumps without
            // animation to count - 2 and lights the last dot, and reaching the last position jumps
            // to 1 and lights dot 0. For example, with three dots and an adapter count of 5,
            // selecting 0 jumps to 3 and lights dot 2, while selecting 4 jumps to 1 and lights dot
            // 0.
            override fun onPageSelected(position: Int) {
                mCurrentItem = position
                val count = mAdapter!!.count - 1
                var newPosition = 0
                if (position == 0) {
                    mBannerVp!!.setCurrentItem(mAdapter!!.count - 2, false)
                    newPosition = mDotViewsList.size - 1
                } else if (position == count) {
                    mBannerVp!!.setCurrentItem(1, false)
                } else {
                    newPosition = position - 1
                }

                for (j in mDotViewsList.indices) {
                    if (j == newPosition) {
                        mDotViewsList[j].setBackgroundResource(R.drawable.home_slider_focus)
                    } else {
                        mDotViewsList[j].setBackgroundResource(R.drawable.home_slider)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new Timer is created on every attach; the one from the previous attach was cancelled
        // on detach.
        mTimer = Timer()
        mTimer!!.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on a background thread, so the page change is posted to the UI
                // thread. The null checks skip ticks that arrive before initData has built the
                // pager. Stepping onto the last position makes the listener jump back to position
                // 1.
                post {
                    if (mBannerVp != null && mAdapter != null) {
                        mCurrentItem = mBannerVp!!.currentItem + 1
                        mBannerVp!!.currentItem = mCurrentItem
                    }
                }
            }
        }, 5000, 5000)
    }

    /**
     * 结束定时切换任务，避免内存泄漏
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mTimer != null) {
            mTimer!!.cancel()
        }

    }

    fun setOnClickListener(onClickListener: com.alvarel.medicalbeauty.widget.banner.OnClickListener?) {
        this.mOnClickListener = onClickListener
        // Without an adapter the listener is only stored, and initBanner never forwards it, so
        // this must be called after initData.
        if (mOnClickListener != null && mAdapter != null) {
            mAdapter!!.setOnClickListener(mOnClickListener!!)
        }
    }
}
