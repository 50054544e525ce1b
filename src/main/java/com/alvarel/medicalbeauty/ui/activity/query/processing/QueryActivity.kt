/*
 * Runs a search screen whose four result pages sit in a ViewPager kept in step with a horizontal
 * tab bar. Text from the query bar goes to every page through the QueryFragment interface. A city
 * change, and every resume, refresh only the visible pages through RefreshFragment. A starting
 * query can arrive in the "data" intent extra and is handed to the query bar.
 */
package com.alvarel.medicalbeauty.ui.activity.query.processing

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.ui.adapter.PagerFragmentAdapter
import com.alvarel.medicalbeauty.ui.fragment.QueryCommodityFragment
import com.alvarel.medicalbeauty.ui.fragment.QueryDoctorFragment
import com.alvarel.medicalbeauty.ui.fragment.QueryFragment
import com.alvarel.medicalbeauty.ui.fragment.QueryRecordFragment
import com.alvarel.medicalbeauty.ui.fragment.QueryUserFragment
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.ui.view.QueryBarView
import com.alvarel.medicalbeauty.widget.IHorizontalTabNavigatorView
import kotlinx.android.synthetic.main.activity_query.*

/**
 * Description:搜索处理页
 */
class QueryActivity : HttpActivity() {
    // Holds the pages in the order they are added, so page index i and tab index i must describe
    // the same fragment.
    private lateinit var fragmentPagerAdapter: PagerFragmentAdapter
    var queryStr: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_query)
        showActionBar(false)
        lin_chengshi.visibility = View.GONE

        //Tab切换
        navigation_bar.setOnTabReselectedListener(object : IHorizontalTabNavigatorView.OnTabReselectedListener {
            override fun onTabReselected(position: Int) {
                content_pager.setCurrentItem(position, true)
            }
        })


        fragmentPagerAdapter = PagerFragmentAdapter(supportFragmentManager)
        content_pager.adapter = fragmentPagerAdapter
        content_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                navigation_bar.setCurrentItem(position)
            }

        })
        val tabList = ArrayList<IHorizontalTabNavigatorView.Tab>()
        // The add order here (record, doctor, user, commodity) must match the tab order in tabList
        // below.
        fragmentPagerAdapter.add(QueryRecordFragment())//案例
        fragmentPagerAdapter.add(QueryDoctorFragment())//医生
        fragmentPagerAdapter.add(QueryUserFragment())//用户
        fragmentPagerAdapter.add(QueryCommodityFragment())//商品
        tabList.add(IHorizontalTabNavigatorView.Tab(getString(R.string.query_activity_tab_title_record), "dsfdadfad"))
        tabList.add(IHorizontalTabNavigatorView.Tab(getString(R.string.query_activity_tab_title_doctor), "dsfdadfad"))
        tabList.add(IHorizontalTabNavigatorView.Tab(getString(R.string.query_activity_tab_title_user), "dsfdadfad"))
        tabList.add(IHorizontalTabNavigatorView.Tab(getString(R.string.commodity), "dsfdadfad"))

        // The tab bar shows nothing until it gets the whole list at once.
        navigation_bar.notifyDataSetChanged(tabList)

        query_bar_view.queryListener = object : QueryBarView.OnQueryListener {
            override fun onQuery(query: String?) {
                // Null or blank input such as "   " is ignored; otherwise the same string reaches
                // every page.
                if (query != null && !query.isBlank()) {
                    val count = fragmentPagerAdapter.count
                    for (i in 0 until count) {
                        // Every adapter item must implement QueryFragment; any other page type
                        // throws ClassCastException here.
                        val queryFragment = fragmentPagerAdapter.getItem(i) as QueryFragment
                        queryFragment.query(query)
                    }
                }
            }
        }
        query_bar_view.cityChangeListener = object : QueryBarView.OnCityChangeListener {
            override fun onChange(city: String) {
                //重新加载数据
                initData()
            }
        }
        query_bar_view.setOnCancelClickListener(View.OnClickListener {
            finish()
        })
        // This runs after the listeners are set, so any callback the bar raises from this call
        // already reaches the pages.
        queryStr = intent.getStringExtra("data")
        if (!queryStr.isNullOrBlank()) {
            query_bar_view.query(queryStr!!)
        }

        query_bar_view.loadLocalCity()
    }

    /**
     * 获得基础数据
     */
    fun initData() {
        // Only pages whose isVisible is true are refreshed; pages that are not showing keep their
        // old data until a later call.
        val count = fragmentPagerAdapter.count
        for (i in 0 until count) {
            // Every adapter item must also implement RefreshFragment for this cast to succeed.
            val queryFragment = fragmentPagerAdapter.getItem(i) as RefreshFragment
            if (queryFragment.isVisible) {
                queryFragment.refreshView()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The visible pages are reloaded each time the screen comes back to the foreground, not
        // only when it is created.
        initData()
    }
}
