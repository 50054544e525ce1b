/*
 * Pages through a fixed list of fragments, where page n is fragmentList[n]. A null list gives zero
 * pages.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 *  通用的Fragment Adapter；
 */
class MBCommonFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    var fragmentList: List<Fragment>? = null

    override fun getItem(position: Int): Fragment {
        return fragmentList!![position]
    }

    override fun getCount(): Int {
        if (null == fragmentList) return 0
        return fragmentList!!.size
    }

}
