/*
 * Serves a caller-supplied list of fragments to a ViewPager. getItem returns the fragment at the
 * position and getCount the list size, so the list order is the page order.
 */
package com.alvarel.medicalbeauty.home.page3

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class HomePage3VPAdapter : FragmentPagerAdapter {
    private var mFragment: MutableList<out Fragment>

    constructor(fm: FragmentManager, mFragments: MutableList<out Fragment>) : super(fm) {
        mFragment = mFragments
    }

    override fun getItem(position: Int): Fragment {
        return mFragment[position]
    }

    override fun getCount(): Int {
        return mFragment.size
    }


}
