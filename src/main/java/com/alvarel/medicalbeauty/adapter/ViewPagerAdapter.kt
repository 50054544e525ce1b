/*
 * Shows a list of image URLs as swipeable pages. For each page the pager asks for, a new ImageView
 * is created, filled by ImageLoader and added to the container, then removed when the pager drops
 * that page.
 */
package com.alvarel.medicalbeauty.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alvarel.medicalbeauty.util.ImageLoader

/**
 * A note's pictures, one page per image URL.
 */
class ViewPagerAdapter(private val context: Context, private val imageList: List<String>) : PagerAdapter() {

    override fun getCount(): Int {
        return imageList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = ImageView(context)
        ImageLoader.loadImage(context, view, imageList[position])
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * instantiateItem returns the page's view itself, so a page matches its object only when they
     * are the same view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
