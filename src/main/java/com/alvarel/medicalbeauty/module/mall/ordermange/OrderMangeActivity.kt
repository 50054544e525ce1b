/*
 * Hosts five OMFragment pages in a ViewPager under a tab strip, one page per order-state filter.
 * Reselecting a tab moves the pager. A page change moves the tab and then notifies the optional
 * tabReselectedListener, which keeps the two in step. The tab list and the fragment list are built
 * separately and must stay in the same order, because both are indexed by position.
 */
package com.alvarel.medicalbeauty.module.mall.ordermange

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.widget.IHorizontalTabNavigatorView
import com.alvarel.medicalbeauty.widget.TabLayout2
import kotlinx.android.synthetic.main.activity_ordermanage.*

class OrderMangeActivity : HttpActivity() {

    private lateinit var tabs: ArrayList<IHorizontalTabNavigatorView.Tab>
    var tabReselectedListener: IHorizontalTabNavigatorView.OnTabReselectedListener? = null
    // Each fragment gets a label and an order-state code. Positions 0 to 4 carry codes 0, 1, 2, 3
    // and 5, matching the tab entries below.
    private var child1: OMFragment = OMFragment.newInstance("全部", "0")
    private var child2: OMFragment = OMFragment.newInstance("待付款", "1")
    private var child3: OMFragment = OMFragment.newInstance("待使用", "2")
    private var child4: OMFragment = OMFragment.newInstance("待写笔记", "3")
    private var child5: OMFragment = OMFragment.newInstance("退款/退单", "5")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ordermanage)
        title.text = getString(R.string.order_mange)
        tabs = ArrayList()
        tabs.add(IHorizontalTabNavigatorView.Tab("全部", "0"))
        tabs.add(IHorizontalTabNavigatorView.Tab("待付款", "1"))
        tabs.add(IHorizontalTabNavigatorView.Tab("待使用", "2"))
        tabs.add(IHorizontalTabNavigatorView.Tab("待写笔记", "3"))
        tabs.add(IHorizontalTabNavigatorView.Tab("退款/退单", "5"))



        om_tab.notifyDataSetChanged(tabs)
        // Choosing the tab that is already selected smoothly scrolls the pager to its position.
        om_tab.setOnTabReselectedListener(object : IHorizontalTabNavigatorView.OnTabReselectedListener {
            override fun onTabReselected(position: Int) {
                om_vp.setCurrentItem(position, true)
            }
        })
        om_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                om_tab.setCurrentItem(position)
                // This field is public and never set here. When it is null, a page change only
                // updates the tab.
                tabReselectedListener?.onTabReselected(position)

            }
        })

        // FragmentPagerAdapter serves these pre-built instances by position.
        om_vp.adapter = OMFragmentPagerAdapter(supportFragmentManager, listOf(child1, child2, child3, child4, child5))

        initView()
    }

    fun initView() {
        // The currentIndex extra is a tab position, not an order-state code: 4 opens the fragment
        // with code 5. A value of 0, a missing extra or any other value keeps the first tab.
        when (intent.getIntExtra("currentIndex", 0)) {
            1 -> {
                findViewById<TabLayout2>(R.id.om_tab).setCurrentItem(1)
                findViewById<ViewPager>(R.id.om_vp).setCurrentItem(1)
            }
            2 -> {
                findViewById<TabLayout2>(R.id.om_tab).setCurrentItem(2)
                findViewById<ViewPager>(R.id.om_vp).setCurrentItem(2)
            }
            3 -> {
                findViewById<TabLayout2>(R.id.om_tab).setCurrentItem(3)
                findViewById<ViewPager>(R.id.om_vp).setCurrentItem(3)
            }
            4 -> {
                findViewById<TabLayout2>(R.id.om_tab).setCurrentItem(4)
                findViewById<ViewPager>(R.id.om_vp).setCurrentItem(4)
            }
            else -> {

            }
        }
    }


    class OMFragmentPagerAdapter(fm: FragmentManager, val list: List<Fragment>) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment? {
            // Returns the same instance each time; a position outside the list throws.
            return list[position]
        }

        override fun getCount(): Int {
            return list.size
        }
    }
}
