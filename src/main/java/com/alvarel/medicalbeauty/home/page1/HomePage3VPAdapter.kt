/*
 * Feeds a fixed list of fragments to a view pager, where the page count is the list size and each
 * position returns the fragment at that index.
 */
package com.alvarel.medicalbeauty.home.page1

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class HomePage3VPAdapter(fm: FragmentManager, mFragments: List<Fragment>) : FragmentPagerAdapter(fm)
{
    private var mFragment: List<Fragment>? = mFragments

    override fun getItem(position: Int): Fragment
    {
        return mFragment!![position]
    }

    override fun getCount(): Int
    {
        return mFragment!!.size
    }
}
