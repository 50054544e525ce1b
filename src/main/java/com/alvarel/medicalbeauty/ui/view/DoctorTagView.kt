/*
 * Shows one doctor tag as a LinearLayout that inflates its layout into itself; setText fills the
 * label and returns the view, so it can be passed straight to addView, as DoctorCardView does.
 */
package com.alvarel.medicalbeauty.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.alvarel.medicalbeauty.R
import kotlinx.android.synthetic.main.view_doctor_tag.view.*

class DoctorTagView(mContext: Context, mAttr: AttributeSet? = null) : LinearLayout(mContext, mAttr) {

    init {
        LayoutInflater.from(mContext).inflate(R.layout.view_doctor_tag, this)
    }

    fun setText(tag: String): DoctorTagView {
        text.text = tag

        return this
    }
}
