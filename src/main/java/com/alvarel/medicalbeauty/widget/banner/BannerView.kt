/*
 * Shows a looping, auto-playing image banner made of a ViewPager fed by BannerPagerAdapter, a row
 * of indicator dots and a BannerScroller that makes each page change take 200 ms. initData builds
 * it once: it inflates view_banner into this view, sizes it from the ratio and the window width,
 * and starts on page 1. A Timer started on attach posts a message every 4 seconds to a main-thread
 * handler that advances the page, and the timer is cancelled on detach. When a copy page is
 * selected, the listener jumps to the matching real page without animation and highlights the
 * matching dot.
 */
package com.alvarel.medicalbeauty.widget.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.util.WindowsUtil

import java.util.Timer
import java.util.TimerTask

class BannerView(private val mContext: Context ,attrs: AttributeSet?=null) : FrameLayout(mContext,attrs) {

    private var mBannerVp: CommonViewPager? = null

    /**
     * viewpager要加载的图片的链接数组(真实视图)
     */
    private var mImageUrls: Array<String>? = null

    /**
     * 显示viewpager的切换状态的视图的list
     */
    private val mDotViewsList = ArrayList<View>()

    /**
     * 计时器对象
     */
    private var mTimer: Timer? = null

    /**
     * viewpager的当前item的位置
     */
    private var mCurrentItem = 0

    /**
     * viewpager的当前item刷新的handler
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        // The timer thread posts a message, and mCurrentItem is incremented here on the main
        // thread. A value past the last page wraps to 1, the first real page.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // The timer starts on attach, possibly before initData has built the adapter, and
            // ticks before then do nothing. A non-null mAdapter also means mBannerVp is set,
            // because initBanner assigns the pager first.
            if (mAdapter == null) {
                return
            }
            mCurrentItem++
            val item = mCurrentItem
            val count = mAdapter!!.count
            // 如果切换到了最后一张，则跳转到第一张
            if (1 <= count && item >= count) {
                mCurrentItem = 1
            }
            mBannerVp!!.currentItem = mCurrentItem
        }
    }
    private var mAdapter: BannerPagerAdapter? = null
    private var mRatio = 0f

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView)
        // The attribute is in hundredths, so 56 gives a ratio of 0.56. The default works out to 0
        // because mRatio is still 0 here.
        mRatio = (typedArray.getInt(R.styleable.RatioImageView_ratio,(mRatio * 900).toInt())).toFloat() / 100
        typedArray.recycle()
    }

    /**
     * 设置图片链接并初始化轮播图，只生效一次
     */
    fun initData(urls: Array<String>) {
        // Only the first call takes effect, and later calls are ignored even if they pass other
        // URLs.
        if(null!=mImageUrls){
            return
        }
        this.mImageUrls = urls
        initBanner()
    }

    /**
     * 设置viewpage的宽高比.可自定义viewPage的高度
     */
    fun setRatio(ratio: Float) {
        // Only initBanner reads this value, so it must be set before initData to change the banner
        // height.
        this.mRatio = ratio
    }


    /**
     * 用这些数据来构造显示界面轮播图的viewpager
     */
    private fun initBanner() {
        // 判断图片地址数组是否为空
        if (null == mImageUrls || mImageUrls!!.isEmpty()) {
            return
        }
        // 用布局的视图
        var viewContainer:View=LayoutInflater.from(mContext).inflate(R.layout.view_banner, this,true)
        // 添加图片的小圆点
        val dotLayout:LinearLayout = viewContainer.findViewById(R.id.dotLayout)
        // 清空点组件
        dotLayout.removeAllViews()

        //重设图片的比例
        mBannerVp = viewContainer.findViewById(R.id.viewPager)
        val layoutParams = mBannerVp!!.layoutParams
        // Height is the ratio times the width from WindowsUtil.getWindowsWidth, so a ratio of 0.5
        // with a width of 1080 gives 540.
        layoutParams.height = ((mRatio * WindowsUtil.getWindowsWidth(context))).toInt()
        mBannerVp!!.layoutParams = layoutParams
        // This view must already have layout params, as it does when inflated into a parent, or
        // this line fails.
        val parent = this.layoutParams
        parent.height = ((mRatio * WindowsUtil.getWindowsWidth(context))).toInt()
        this.layoutParams = parent

        // 设置ViewPager切换的时间
        val mPagerScroller = BannerScroller(context)
        mPagerScroller.setScrollDuration(200)
        mPagerScroller.initViewPager(mBannerVp!!)

        for (i in mImageUrls!!.indices) {
            // 2、准备需要轮播的页面的小圆点View
            if (mImageUrls!!.size > 1) {
                val dot = ImageView(mContext)
                if (i == 0) {
                    dot.setBackgroundResource(R.drawable.home_slider_focus)
                } else {
                    dot.setBackgroundResource(R.drawable.home_slider)
                }
                val dotLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                dotLayoutParams.leftMargin = 10
                dotLayoutParams.rightMargin = 10
                dotLayout.addView(dot,dotLayoutParams)
                mDotViewsList.add(dot)
            }
        }

        // 3、准备ViewPager要显示的内容的page(也就是图片) 组成
        mAdapter = BannerPagerAdapter(context)
        mAdapter!!.addAllImageUrls(*mImageUrls!!)
        mAdapter!!.setRatio(mRatio)
        if (null != mOnClickListener) {
            mAdapter!!.setOnClickListener(mOnClickListener!!)
        }

        // 设置焦点在ViewPager上
        mBannerVp!!.isFocusable = true
        // 设置数据适配器
        mBannerVp!!.adapter = mAdapter
        // 设置第一展示页面
        mBannerVp!!.currentItem = 1

        // 4、配置ViewPager切换页面监听器
        mBannerVp!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {
                mCurrentItem = position
                //  判断当前切换的页是不是首/尾添加的假页面
                val dotCount = mDotViewsList.size
                // This is the index of the trailing copy page, which shows the first image.
                val realCount = mAdapter!!.count - 1
                var dotIndex: Int
                // With three URLs (count 5), page 0 jumps to page 3 with dot 2, page 4 jumps to
                // page 1 with dot 0, and page 2 gets dot 1.
                when (position) {
                    0 -> {
                        mBannerVp!!.setCurrentItem(mAdapter!!.count - 2, false)
                        dotIndex = dotCount - 1
                    }
                    realCount -> {
                        mBannerVp!!.setCurrentItem(1, false)
                        dotIndex = 0
                    }
                    else -> dotIndex = position - 1
                }
                // 切换不同的圆点
                for (i in 0 until dotCount) {
                    if (i == dotIndex) {
                        mDotViewsList[i].setBackgroundResource(R.drawable.home_slider_focus)
                    } else {
                        mDotViewsList[i].setBackgroundResource(R.drawable.home_slider)
                    }
                }
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mTimer = Timer()
        // Runs at once and then every 4000 ms on the Timer's own thread, which is why the page
        // change is handed to mHandler. The handler does not check what.
        mTimer!!.schedule(object : TimerTask() {
            override fun run() {
                val message = Message()
                message.what = 1
                mHandler.sendMessage(message)
            }
        }, 0, 4000)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mTimer?.cancel()
    }

    /**
     * The listener reaches the adapter at once if initData has already built it. If set earlier, it
     * is stored and forwarded when the adapter is built.
     */
    fun setOnClickListener(onClickListener: com.alvarel.medicalbeauty.widget.banner.OnClickListener?) {
        this.mOnClickListener=onClickListener
        // A null listener is stored but does not clear the one the adapter already holds.
        if(null!=mOnClickListener && null!=mAdapter){
            mAdapter!!.setOnClickListener(mOnClickListener!!)
        }
    }


    private var mOnClickListener:com.alvarel.medicalbeauty.widget.banner.OnClickListener ?= null

}
