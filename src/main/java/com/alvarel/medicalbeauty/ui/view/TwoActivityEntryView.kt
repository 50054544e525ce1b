/*
 * Adds a two-image entry layout to this LinearLayout, loads one URL per slot through render, and
 * reports taps as positions 3 and 4. Those numbers follow the three-entry view's 0 to 2, so one
 * handler can tell all five entries apart.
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

class TwoActivityEntryView(mContext: Context, mAttr: AttributeSet) : LinearLayout(mContext, mAttr), View.OnClickListener {

    var onClickListener: OnClickListener? = null

    init {
        // Inflating into this makes both image slots children of this view, so the lookups below
        // and in render succeed.
        LayoutInflater.from(mContext).inflate(R.layout.view_two_activity_entry, this)

        findViewById<ImageView>(R.id.two_entry_img1).setOnClickListener(this)
        findViewById<ImageView>(R.id.two_entry_img2).setOnClickListener(this)
    }


    /**
     * The first URL fills the slot that reports position 3, and the second fills the one that
     * reports 4.
     */
    fun render(img1: String?, img2: String?) {
        //加载第一个图片
        Glide.with(context).load(img1).into(findViewById<ImageView>(R.id.two_entry_img1))
        //加载第二个图片
        Glide.with(context).load(img2).into(findViewById<ImageView>(R.id.two_entry_img2))
    }

    /**
     * Other ids and a null view produce no callback; if no listener is set, taps do nothing.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.two_entry_img1 -> {
                    onClickListener?.onClick(3)
                }
                R.id.two_entry_img2 -> {
                    onClickListener?.onClick(4)
                }
            }
        }
    }

    interface OnClickListener {
        fun onClick(position: Int)
    }
}
