/*
 * Adds a three-image entry layout to this LinearLayout, loads one image URL into each slot through
 * render, and reports taps as positions 0, 1 and 2 to a single optional listener.
 */
package com.alvarel.medicalbeauty.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.alvarel.medicalbeauty.R

class ThreeActivityEntryView(mContext: Context, mAttr: AttributeSet) : LinearLayout(mContext, mAttr), View.OnClickListener {

    /**
     * If this is null, taps are ignored.
     */
    var onClickListener: OnClickListener? = null

    init {
        // Using this as the root makes the inflated children part of this view, so the
        // findViewById calls here and in render find them.
        LayoutInflater.from(mContext).inflate(R.layout.view_three_activity_entry, this)
        findViewById<ImageView>(R.id.three_entry_1).setOnClickListener(this)
        findViewById<ImageView>(R.id.three_entry_2).setOnClickListener(this)
        findViewById<ImageView>(R.id.three_entry_3).setOnClickListener(this)
    }

    /**
     * Each call reloads all three slots, and the argument order matches the click positions 0, 1
     * and 2.
     */
    fun render(img1: String?, img2: String?, img3: String?) {
        //加载第一个图片
        Glide.with(context).load(img1).into(findViewById<ImageView>(R.id.three_entry_1))
        //加载第二个图片
        Glide.with(context).load(img2).into(findViewById<ImageView>(R.id.three_entry_2))
        //加载第三个图片
        Glide.with(context).load(img3).into(findViewById<ImageView>(R.id.three_entry_3))
    }

    /**
     * Maps each slot id to its position; taps with any other id, or a null view, are ignored.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.three_entry_1 -> {
                    onClickListener?.onClick(0)
                }
                R.id.three_entry_2 -> {
                    onClickListener?.onClick(1)
                }
                R.id.three_entry_3 -> {
                    onClickListener?.onClick(2)
                }
            }
        }
    }

    interface OnClickListener {
        fun onClick(position: Int)
    }
}
