/*
 * Hosts two swipeable pages, one built from MBMineTraceDoctorFragment and one from
 * MBMineTraceHospitalFragment, under a matching two-tab strip. Tab taps move the pager and pager
 * swipes move the tab highlight, both by index, so tabs and fragments must be kept in the same
 * order. Each page change is also passed on to tabReselectedListener when one has been assigned.
 */
package com.alvarel.medicalbeauty.home.page4

import android.os.Bundle
import android.support.v4.view.ViewPager

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.module.mall.ordermange.OrderMangeActivity
import com.alvarel.medicalbeauty.module_2_0_0.fragment.MBMineTraceDoctorFragment
import com.alvarel.medicalbeauty.module_2_0_0.fragment.MBMineTraceHospitalFragment
import com.alvarel.medicalbeauty.widget.IHorizontalTabNavigatorView2
import com.alvarel.medicalbeauty.widget.TabLayout5

class MBMineTraceActivity : HttpActivity() {
    private val tabs = ArrayList<IHorizontalTabNavigatorView2.Tab>()
    /**
     * Both pages are created once per activity instance and handed to the pager adapter in
     * initView.
     */
    private val child1 = MBMineTraceDoctorFragment.newInstance("医生","")
    private val child2 = MBMineTraceHospitalFragment.newInstance("医院","")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mbmine_trace)
        title.text = "足迹"
        initView()
    }

    private fun initView(){
        // Tab order matches the fragment list given to the adapter: index 0 is the doctor page and
        // index 1 the hospital page.
        tabs.add(IHorizontalTabNavigatorView2.Tab("医生", ""))
        tabs.add(IHorizontalTabNavigatorView2.Tab("医院", ""))

        findViewById<TabLayout5>(R.id.mb_mine_trace_tab).notifyDataSetChanged(tabs)
        findViewById<TabLayout5>(R.id.mb_mine_trace_tab).setOnTabReselectedListener(object :IHorizontalTabNavigatorView2.OnTabReselectedListener{
            override fun onTabReselected(position: Int) {
                // The second argument, true, animates the switch to the tapped page.
                findViewById<ViewPager>(R.id.mb_mine_trace_vp).setCurrentItem(position, true)
            }
        })

        findViewById<ViewPager>(R.id.mb_mine_trace_vp).addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Keeps the tab strip in step when the user swipes instead of tapping.
                findViewById<TabLayout5>(R.id.mb_mine_trace_tab).setCurrentItem(position)
                tabReselectedListener?.onTabReselected(position)
            }
        })

        // The listeners are attached before the adapter is set.
        findViewById<ViewPager>(R.id.mb_mine_trace_vp).adapter = OrderMangeActivity.OMFragmentPagerAdapter(supportFragmentManager, listOf(child1, child2))
    }

    /**
     * Starts as null; when assigned from outside, it is told the index of each newly selected
     * page.
     */
    var tabReselectedListener : IHorizontalTabNavigatorView2.OnTabReselectedListener? = null


}
