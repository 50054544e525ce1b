/*
 * Hosts two pages, a course list and a note list, in a ViewPager that is kept in step with a
 * TabLayout5 header. Tapping an already selected tab scrolls the pager to that tab. Each page
 * change moves the tab highlight and passes the new position to tabReselectedListener, if it is
 * set. Two broadcast receivers push refreshes into the page fragments. The course receiver is
 * registered for the whole life of the activity. The note receiver is registered in onPause and
 * removed in onRestart and onDestroy.
 */
package com.alvarel.medicalbeauty.module_2_0_0.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.view.ViewPager
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBCommonFragmentAdapter
import com.alvarel.medicalbeauty.module_2_0_0.fragment.MBMineCollectFragment
import com.alvarel.medicalbeauty.module_2_0_0.fragment.MBMineCourseFragment
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.widget.IHorizontalTabNavigatorView2
import com.alvarel.medicalbeauty.widget.TabLayout5

class MBMineExampleActiivty : HttpActivity() {

    /**
     * Called with the new position after every page change; when it is null, no one is told.
     */
    var tabReselectedListener: IHorizontalTabNavigatorView2.OnTabReselectedListener? = null
    private var tabs = ArrayList<IHorizontalTabNavigatorView2.Tab>()
    /**
     * Fragments restored by the fragment manager replace these in onCreate, so the receivers below
     * update the same objects the pager shows.
     */
    private var child1 = MBMineCourseFragment.newInstance("课程", "CourseCollection")
    private var child3 = MBMineCollectFragment.newInstance("笔记", "collect")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView, because the adapter built there captures child1 and child3 as
        // they stand at that point.
        supportFragmentManager.fragments?.forEach {
            if (it is MBMineCourseFragment) child1 = it
            if (it is MBMineCollectFragment) child3 = it
        }
        setContentView(R.layout.activity_mbmine_example_actiivty)
        title_2.text = "功课&收藏"
        initView()
        // Registered once here and released only in onDestroy, so course refreshes reach child1
        // while the activity is paused or stopped.
        registerReceiver(mbRefreshCourseReceiver, IntentFilter("MB_ACTION_REFRESH_COURSE"))
    }

    private fun initView() {

        // The tab order must match the fragmentList order below, so that tab position 0 is the
        // course page and position 1 is the note page.
        this.tabs.add(IHorizontalTabNavigatorView2.Tab("课程", "CourseCollection"))
        this.tabs.add(IHorizontalTabNavigatorView2.Tab("笔记", "collect"))
        findViewById<TabLayout5>(R.id.mb_mine_example_tab).notifyDataSetChanged(tabs)
        // Fires only when the user taps the tab that is already selected; smooth-scrolls the pager
        // to that position.
        findViewById<TabLayout5>(R.id.mb_mine_example_tab).setOnTabReselectedListener(object : IHorizontalTabNavigatorView2.OnTabReselectedListener {
            override fun onTabReselected(position: Int) {
                findViewById<ViewPager>(R.id.mb_mine_example_vp).setCurrentItem(position, true)
            }
        })

        findViewById<ViewPager>(R.id.mb_mine_example_vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Pager-driven changes, including swipes, update the tab header here, so the tab and
            // the page stay in sync in both directions.
            override fun onPageSelected(position: Int) {
                findViewById<TabLayout5>(R.id.mb_mine_example_tab).setCurrentItem(position)
                tabReselectedListener?.onTabReselected(position)
            }

        })

        // The page fragments are listed in the same order as the tabs, course page first and note
        // page second.
        findViewById<ViewPager>(R.id.mb_mine_example_vp).adapter = MBCommonFragmentAdapter(supportFragmentManager).apply {

            fragmentList = listOf<RefreshFragment>(this@MBMineExampleActiivty.child1, this@MBMineExampleActiivty.child3)
        }
    }

    /**
     * Removes the note receiver when the activity comes back from the stopped state, which ends
     * the span that began in onPause.
     */
    override fun onRestart() {
        super.onRestart()
        unregisterBroadCasts()
    }

    /**
     * From here until the next onRestart or onDestroy, note broadcasts update child3.
     */
    override fun onPause() {
        super.onPause()
        registerBroadCasts()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The note receiver goes through the guarded helper. The course receiver is unregistered
        // directly, because onCreate always registers it.
        unregisterBroadCasts()
        unregisterReceiver(mbRefreshCourseReceiver)
    }

    /**
     * 注册广播
     */
    private fun registerBroadCasts(){
        // Any exception thrown during registration is printed and ignored.
        try {
            registerReceiver(mbRefreshNoteReceiver, IntentFilter("MB_ACTION_REFRESH_NOTE"))
        }catch (e: Throwable){
            e.printStackTrace()
        }
    }

    /**
     * 取消注册广播
     */
    private fun unregisterBroadCasts(){
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch keeps onRestart and onDestroy from failing in that case.
        try {
            unregisterReceiver(mbRefreshNoteReceiver)
        }catch (e:Throwable){
            e.printStackTrace()
        }
    }

    /**
     * 刷新课程的广播
     */
    val mbRefreshCourseReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Only tells the course fragment to reload; the intent's content is not read.
            child1.dispatchRefreshData()
        }
    }

    /**
     * 刷新笔记的广播
     */
    val mbRefreshNoteReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                // A follow or unfollow result takes priority: when both of these extras are
                // present, the note-id branch is never checked.
                if (it.hasExtra("NTOE_USER_ID") && it.hasExtra("NOTE_ATTENTION_RESULT")) {
                    val userId = it.getIntExtra("NTOE_USER_ID", -1)
                    val isAddAttention = it.getIntExtra("NOTE_ATTENTION_RESULT", -1)
                    // -1 is the default for an absent extra, so a user id or result equal to -1 is
                    // ignored.
                    if (userId != -1 && isAddAttention != -1) {
                        child3.dispatchRefreshDataStatus(isAddAttention, userId, null, false, false)
                    }
                } else if (it.hasExtra("NOTE_ID")) {
                    val noteId = it.getIntExtra("NOTE_ID", -1)
                    if (noteId != -1) {
                        if (it.hasExtra("NOTE_COLLECT_ACTION")) {
                            child3.dispatchRefreshDataStatus(null, null, noteId, true, false)
                        } else if (it.hasExtra("NOTE_ZAN_ACTION")) {
                            child3.dispatchRefreshDataStatus(null, null, noteId, false, true)
                        }
                    }
                }
            }
        }

    }
}
