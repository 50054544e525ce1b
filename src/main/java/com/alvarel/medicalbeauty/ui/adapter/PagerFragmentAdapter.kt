/*
 * Holds an ordered list of HttpFragment pages for a ViewPager and notifies the pager after each
 * add, addAll or clear, so getCount and getItem follow the list.
 */
package com.alvarel.medicalbeauty.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.alvarel.medicalbeauty.base.HttpFragment

class PagerFragmentAdapter(fm: FragmentManager):FragmentPagerAdapter(fm){
    private val mDataFragments = arrayListOf<HttpFragment>()

    override fun getItem(position: Int): Fragment? {
        // An out-of-range position returns null instead of throwing.
        if(position < 0 || position >= mDataFragments.size){
            return null
        }
        return mDataFragments[position]
    }

    override fun getCount(): Int {
        return mDataFragments.size
    }

    fun add(fragment: HttpFragment){
        mDataFragments.add(fragment)
        notifyDataSetChanged()
    }
    /**
     * Appends the fragments in argument order after any existing pages.
     */
    fun addAll(vararg fragments: HttpFragment){
        mDataFragments.addAll(fragments)
        notifyDataSetChanged()
    }

    fun clear(){
        mDataFragments.clear()
        notifyDataSetChanged()
    }
}
