/*
 * Inflates a one-label tag layout into this LinearLayout. setText sets the label and routes taps
 * to chooseXiangMu, which flips isXM and switches the label between two color and background pairs
 * on every tap.
 */
package com.alvarel.medicalbeauty.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.alvarel.medicalbeauty.R
import kotlinx.android.synthetic.main.view_doctor_type.view.*

class DoctorTagView_type(mContext: Context, mAttr: AttributeSet?) : LinearLayout(mContext, mAttr) {

    // Begins false, so the first tap gives color_999999 on biankuan_yuyue and the second gives
    // color_FF6161 on biankuan_yuyue_bian. setText leaves it untouched.
    private var isXM = false

    init {
        LayoutInflater.from(mContext).inflate(R.layout.view_doctor_type, this)
    }

    @SuppressLint("ResourceAsColor")
    fun setText(tag: String): DoctorTagView_type {
        text.text = tag
        // Only one click listener is kept, so calling setText again does not stack toggles.
        text.setOnClickListener {
            chooseXiangMu()
        }
        // Returned for chaining after construction.
        return this
    }

    // Toggles the tag between its two color/background styles
    private fun chooseXiangMu() {
        if (isXM) {
            text.setTextColor(resources.getColor(R.color.color_FF6161))
            text.background = resources.getDrawable(R.drawable.biankuan_yuyue_bian)
            isXM = false
        } else {
            text.setTextColor(resources.getColor(R.color.color_999999))
            text.background = resources.getDrawable(R.drawable.biankuan_yuyue)
            isXM = true
        }
    }
}
