/*
 * Shows a horizontally scrolling row of tabs whose views come from a subclass through
 * getTabInstance and the abstract TabView. notifyDataSetChanged rebuilds the row from a Tab list,
 * tags each view with its position and gives every view one shared click listener. A tap, or
 * performClick, goes through setCurrentItem, which marks one child selected and posts a scroll
 * that centers it. The selected index is kept across rebuilds and reapplied after each rebuild and
 * whenever an exact width changes.
 */
package com.alvarel.medicalbeauty.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

abstract class IHorizontalTabNavigatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {

    private val mTabLayout: LinearLayout
    /**
     * Pending centering scroll; it is non-null only between post and run, which lets attach
     * re-post it and detach cancel it.
     */
    private var mTabSelector: Runnable? = null

    private var mTabsNum = 4
    var tabChildCount: Int = 0
        private set
    private var mMaxTabWidth: Int = 0
    /**
     * Index last passed to setCurrentItem; it is not range-checked there and is only clamped by
     * notifyDataSetChanged.
     */
    private var mSelectedTabIndex: Int = 0
    private var mTabReselectedListener: OnTabReselectedListener? = null

    /**
     * Runs for every tab tap, not just repeated ones: it selects the tapped index, then reports it
     * to the listener if one is set. The cast holds because addTab attaches this listener only to
     * TabView children.
     */
    private val mTabClickListener = View.OnClickListener { view ->
        val index = (view as TabView).index
        setCurrentItem(index)
        if (mTabReselectedListener != null) {
            mTabReselectedListener!!.onTabReselected(index)
        }
    }

    init {
        this.isHorizontalScrollBarEnabled = false
        mTabLayout = LinearLayout(context)
        // The row is the scroll view's single child; its wrap-content width lets it grow past the
        // viewport so it can scroll.
        addView(mTabLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    abstract fun getTabInstance(): TabView

    fun setOnTabReselectedListener(listener: OnTabReselectedListener) {
        mTabReselectedListener = listener
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val lockedExpanded = widthMode == View.MeasureSpec.EXACTLY
        // With an exact width the row is stretched to at least the viewport width.
        isFillViewport = lockedExpanded
        val childCount = mTabLayout.childCount
        if (childCount > 1
                && (widthMode == View.MeasureSpec.EXACTLY || widthMode == View.MeasureSpec.AT_MOST)) {
            mMaxTabWidth = if (childCount > mTabsNum)
                View.MeasureSpec.getSize(widthMeasureSpec) / mTabsNum
            else
                View.MeasureSpec.getSize(widthMeasureSpec) / childCount
        } else {
            mMaxTabWidth = -1
        }

        val oldWidth = measuredWidth
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val newWidth = measuredWidth

        // When an exact width changes, for example from 720 to 1280, the selection is reapplied so
        // the posted scroll uses the new width.
        if (lockedExpanded && oldWidth != newWidth && childCount > 0) {
            // Recenter scroll on the current selection
            setCurrentItem(mSelectedTabIndex)
        }

        // Every measure pass resets each tab to wrap-content width with 15 px start and 45 px end
        // margins, replacing any width or margins set on the tab's layout params.
        for (i in 0 until childCount) {
            val tab = mTabLayout.getChildAt(i)
            val lp = tab.layoutParams as LinearLayout.LayoutParams
            lp.marginEnd = 45
            lp.marginStart = 15
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            tab.layoutParams = lp
            tab.postInvalidate()
        }
    }

    private fun animateToTab(position: Int) {
        val tabView = mTabLayout.getChildAt(position)
        // Cancelling the earlier pending scroll means only the latest selection's scroll runs.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector)
        }
        // Runs on a later frame, when left and width hold laid-out values. Example: viewport 1000,
        // tab left 1300 and width 200 gives 1300 - 400 = 900, so the tab shows at 400 to 600 on
        // screen.
        mTabSelector = Runnable {
            val scrollPos = tabView.left - (width - tabView.width) / 2
            smoothScrollTo(scrollPos, 0)
            mTabSelector = null
        }
        post(mTabSelector)
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A scroll still pending at detach was removed from the queue but kept in the field, so it
        // is posted again here.
        if (mTabSelector != null) {
            // Re-post the selector we saved
            post(mTabSelector)
        }
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector)
        }
    }

    /**
     * The listener passes index to setCurrentItem, so index must equal the child's position in
     * mTabLayout.
     */
    private fun addTab(index: Int, text: CharSequence) {
        val tabView = getTabInstance()
        tabView.index = index
        tabView.setFocusable(true)
        tabView.setOnClickListener(mTabClickListener)
        tabView.setText(text)
        mTabLayout.addView(tabView)
    }

    /**
     * The equality check uses the unclamped position. Example with 5 tabs and tab 2 selected:
     * performClick(9) clamps to 4 and fires that tab's click listener, which selects 4 and calls
     * the listener; performClick(2) does nothing.
     */
    fun performClick(position: Int) {

        if (position == mSelectedTabIndex) {
            return
        }

        val numTabs = mTabLayout.childCount
        if (numTabs == 0) {
            return
        }

        var position1 = position
        if (position1 < 0) {
            position1 = 0
        }
        if (position1 >= numTabs) {
            position1 = numTabs - 1
        }

        val child = mTabLayout.getChildAt(position1)
        (child as TabView).performClick()
    }

    /**
     * Null or empty input leaves no tabs but keeps mSelectedTabIndex. Otherwise the stored index
     * is clamped to the last tab (index 5 with 3 new tabs becomes 2) and then selected again.
     */
    fun notifyDataSetChanged(tabs: List<Tab>?) {
        mTabLayout.removeAllViews()
        if (tabs == null || tabs.isEmpty()) {
            tabChildCount = 0
            return
        }
        var title: CharSequence
        val tabNum = tabs.size
        for (i in 0 until tabNum) {
            title = tabs[i].title
            if (TextUtils.isEmpty(title)) {
                title = EMPTY_TITLE
            }
            addTab(i, title)
        }
        tabChildCount = tabs.size
        if (mSelectedTabIndex >= tabs.size) {
            mSelectedTabIndex = tabs.size - 1
        }
        setCurrentItem(mSelectedTabIndex)
        requestLayout()
    }

    /**
     * For an out-of-range item no child matches, so nothing is selected and no scroll is posted.
     */
    fun setCurrentItem(item: Int) {
        mSelectedTabIndex = item
        val tabCount = mTabLayout.childCount
        for (i in 0 until tabCount) {
            val child = mTabLayout.getChildAt(i)
            val isSelected = i == item
            child.isSelected = isSelected
            if (isSelected) {
                animateToTab(item)
            }
        }
    }

    fun setTabsNum(tabsNum: Int) {
        mTabsNum = tabsNum
    }

    interface OnTabReselectedListener {
        fun onTabReselected(position: Int)
    }

    abstract class TabView(context: Context) : LinearLayout(context) {

        var index: Int = 0

        private val mRootView: View

        init {
            // initView runs from this constructor, before the subclass's own properties are set,
            // so it must not read them; isSelected = false likewise calls the subclass setSelected
            // here.
            mRootView = initView()
            if (mRootView != null) {
                addView(mRootView)
                val lp = mRootView.layoutParams as LinearLayout.LayoutParams
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                mRootView.layoutParams = lp
                isSelected = false
            }
        }

        /**
         * Overrides View.getRootView, so callers get the view from initView rather than the top of
         * the window hierarchy.
         */
        override fun getRootView(): View {
            return mRootView
        }

        /**
         * initView
         *
         * @return layout通用View
         */
        abstract fun initView(): View

        abstract fun setText(text: CharSequence)

        abstract override fun setSelected(isSelect: Boolean)
    }

    class Tab(var title: String, var key: String)

    companion object {
        private var EMPTY_TITLE = ""
    }
}
