/*
 * Hosts two MySubscribeFragment pages in a ViewPager under a tab strip and keeps the two in step
 * in both directions. Tapping a tab scrolls the pager. Paging updates the current tab and forwards
 * the position to tabReselectedListener when one is set. Both fragments are created as field
 * initializers, before onCreate runs.
 */
package com.alvarel.medicalbeauty.module.subscribe.mysubscribe

import android.os.Bundle
import android.support.v4.view.ViewPager

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.module.mall.ordermange.OrderMangeActivity
import com.alvarel.medicalbeauty.widget.IHorizontalTabNavigatorView2
import kotlinx.android.synthetic.main.activity_my_subscribe.*

class MySubscribeActivity : HttpActivity() {
    private var tabs = java.util.ArrayList<IHorizontalTabNavigatorView2.Tab>()
    private var child1 = MySubscribeFragment.newInstance("进行中面诊", "7")
    private var child5 = MySubscribeFragment.newInstance("历史面诊单", "8")
    // Optional hook called on every page change. Nothing in this class assigns it.
    var tabReselectedListener: IHorizontalTabNavigatorView2.OnTabReselectedListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_subscribe)
        title_2.text = "预约面诊"
        initView()
    }

    private fun initView() {
        // Tab order must match the fragment list handed to the adapter below, because the strip
        // and the pager share positions 0 and 1.
        tabs.add(IHorizontalTabNavigatorView2.Tab("进行中面诊", "1"))
        tabs.add(IHorizontalTabNavigatorView2.Tab("历史面诊单", "5"))
        my_subscribe_tab.notifyDataSetChanged(tabs)
        my_subscribe_tab.setOnTabReselectedListener(object : IHorizontalTabNavigatorView2.OnTabReselectedListener {
            override fun onTabReselected(position: Int) {
                my_subscribe_vp.setCurrentItem(position, true)
            }
        })
        my_subscribe_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Syncs the strip to a swiped page and then passes the same position to the external
            // hook.
            override fun onPageSelected(position: Int) {
                my_subscribe_tab.setCurrentItem(position)
                tabReselectedListener?.onTabReselected(position)
            }
        })
        // Reuses the pager adapter nested in OrderMangeActivity. The list order decides which
        // fragment sits at each position.
        my_subscribe_vp.adapter = OrderMangeActivity.OMFragmentPagerAdapter(
                supportFragmentManager,
                listOf(
                        child1,
                        child5
                )
        )
    }
}
