/*
 * Shows the user's published notes and drafts as two pages of a ViewPager, with a tab strip kept
 * in step with them. Selecting a tab moves the pager. Swiping the pager highlights the matching
 * tab and forwards the position to tabReselectedListener, if one has been set. Both child
 * fragments are built during construction, so they already exist when onCreate calls initView. The
 * tab order, published first and drafts second, must match the fragment order given to the pager
 * adapter.
 */
package com.alvarel.medicalbeauty.module.personalcenter

import android.os.Bundle
import android.support.v4.view.ViewPager

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.CheckPermissionsActivity
import com.alvarel.medicalbeauty.module.mall.ordermange.OrderMangeActivity
import com.alvarel.medicalbeauty.module_2_0_0.fragment.MBMineDraftNoteFragment
import com.alvarel.medicalbeauty.module_2_0_0.fragment.MBMinePublishedNoteFragment
import com.alvarel.medicalbeauty.widget.IHorizontalTabNavigatorView2

import kotlinx.android.synthetic.main.activity_mbmine_trace.*

class MBMinePublishActivity : CheckPermissionsActivity() {

    private val tabs = ArrayList<IHorizontalTabNavigatorView2.Tab>()
    private val child1: MBMinePublishedNoteFragment
    private val child2: MBMineDraftNoteFragment
    // Public hook that outside code may set; it is told the new position on every page change.
    var tabReselectedListener: IHorizontalTabNavigatorView2.OnTabReselectedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mbmine_trace)
        getTitle_2().text = "发布"
        initView()
    }

    // Runs at construction, before onCreate, so initView can pass both children to the adapter.
    init {
        child1 = MBMinePublishedNoteFragment.newInstance("已发布", "")
        child2 = MBMineDraftNoteFragment.newInstance("草稿箱", "")
    }

    private fun initView() {
        tabs.add(IHorizontalTabNavigatorView2.Tab("已发布", ""))
        tabs.add(IHorizontalTabNavigatorView2.Tab("草稿箱", ""))
        // Tab labels match the titles passed to the child fragments, so tab index 0 and 1 line up
        // with child1 and child2.
        mb_mine_trace_tab.notifyDataSetChanged(tabs)
        mb_mine_trace_tab.setOnTabReselectedListener(object : IHorizontalTabNavigatorView2.OnTabReselectedListener {
            override fun onTabReselected(position: Int) {
                mb_mine_trace_vp.setCurrentItem(position, true)
            }

        })
        mb_mine_trace_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                mb_mine_trace_tab.setCurrentItem(position)
                // Because of the safe call, nothing is forwarded until tabReselectedListener has
                // been set.
                tabReselectedListener?.onTabReselected(position)
            }

        })
        // The pager adapter is borrowed from the order screen and receives the children in tab
        // order.
        mb_mine_trace_vp.adapter = OrderMangeActivity.OMFragmentPagerAdapter(supportFragmentManager, listOf(child1, child2));
    }
}
