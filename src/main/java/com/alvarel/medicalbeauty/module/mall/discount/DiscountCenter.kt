/*
 * Shows a coupon screen with a tab strip over a ViewPager. It holds one DiscountFragment per
 * product category, plus a leading page with an empty category id. initView builds the first tab
 * and page, links the tab strip and pager so that selecting one moves the other, and posts the
 * category request. When that request succeeds, onHttpSuccessResponse loads the header image,
 * appends a tab and a fragment for each category, and sets a new adapter so the pager picks up the
 * longer list. The tabs and fragmentList lists must stay in step index for index, because a tab
 * position is used directly as a page position.
 */
package com.alvarel.medicalbeauty.module.mall.discount

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.DiscountTabsBean
import com.alvarel.medicalbeauty.module.login.LoginActivity
import com.alvarel.medicalbeauty.module.mall.ordermange.OrderMangeActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.widget.IHorizontalTabNavigatorView
import com.alvarel.medicalbeauty.widget.TabLayout3
import kotlinx.android.synthetic.main.activity_discount_center.*

class DiscountCenter : HttpActivity() {
    // Tab labels in pager order; the tab at index i must describe the page at index i in
    // fragmentList.
    lateinit var tabs: ArrayList<IHorizontalTabNavigatorView.Tab>
    lateinit var fragmentList: ArrayList<Fragment>
    var tabReselectedListener: IHorizontalTabNavigatorView.OnTabReselectedListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discount_center)
        title_2.text = "领券中心"
        initView()
    }

    fun initView() {

        discount_center_my_tv.text = "我的\n颜券"
        discount_center_my_tv.setOnClickListener {
            // Login state is checked when the view is clicked, not when the listener is set, so a
            // later sign-in takes effect without rebuilding the view.
            if (CacheManager.getInstance().isLogin) {
                startActivity(Intent(this, MyDiscount::class.java))
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }

        }
        tabs = ArrayList()
        tabs.add(IHorizontalTabNavigatorView.Tab("全部", "0"))
        // The category reply is handled in onHttpSuccessResponse, which appends to this same tabs
        // list; the strip is refreshed here with only the first tab.
        onPost("ym-product/category/list-childs")
        discount_center_tab.notifyDataSetChanged(tabs)
        discount_center_tab.setOnTabReselectedListener(object :
            IHorizontalTabNavigatorView.OnTabReselectedListener {
            override fun onTabReselected(position: Int) {
                discount_center_vp.setCurrentItem(position, true)
            }
        })
        discount_center_vp.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                discount_center_tab.setCurrentItem(position)
                tabReselectedListener?.onTabReselected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })
        fragmentList = ArrayList()
        // An empty second argument makes this page request coupons without a productCategory
        // filter.
        fragmentList.add(DiscountFragment.newInstance("全部", ""))
        discount_center_vp.adapter =
            OrderMangeActivity.OMFragmentPagerAdapter(supportFragmentManager, fragmentList)
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-product/category/list-childs" -> {
                any?.let {
                    val bean = (it as JSON).toJavaObject(DiscountTabsBean::class.java)
                    Glide.with(this).load(bean.couponBannerURL).into(discount_center_header_img)
                    // The !! asserts throw if the list or a category name is null; each category
                    // id becomes both the tab key and the fragment's filter argument.
                    for (sub in bean.productCategoryList!!) {
                        tabs.add(IHorizontalTabNavigatorView.Tab(sub.cateName!!, sub.id.toString()))
                        fragmentList.add(DiscountFragment.newInstance(sub.cateName!!, sub.id.toString()))
                    }
                    // A new adapter is assigned rather than notifying the old one, so the pager
                    // rebinds to the whole fragmentList.
                    discount_center_vp.adapter = OrderMangeActivity.OMFragmentPagerAdapter(supportFragmentManager, fragmentList)
                    discount_center_tab.notifyDataSetChanged(tabs)
                }
            }
        }
    }


}
