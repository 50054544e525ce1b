/*
 * A five-star rating widget with submit and cancel buttons, built from an inflated layout. Every
 * star and both buttons share this view as their click listener. A star click stores its rank in
 * point and repaints the stars through render. Submit hands the current point to onSubmitListener,
 * and cancel calls onCancel on it. When no listener is set, both buttons do nothing.
 */
package com.alvarel.medicalbeauty.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvarel.medicalbeauty.R
import kotlinx.android.synthetic.main.view_call_point.view.*

class CallPointView(context: Context, mAttr : AttributeSet?) : LinearLayout(context, mAttr), View.OnClickListener {
    // Holds the rating that submit reports. It starts at 1 and only star clicks change it, so it
    // stays between 1 and 5.
    var point = 1
    var onSubmitListener : OnSubmitListener? = null
    init {
        View.inflate(context, R.layout.view_call_point, this)
        // The buttons get opposite selected states once here, and nothing in this class changes
        // them later.
        submit_btn.isSelected = true
        cancel_btn.isSelected = false
        star1_view.setOnClickListener(this)
        star2_view.setOnClickListener(this)
        star3_view.setOnClickListener(this)
        star4_view.setOnClickListener(this)
        star5_view.setOnClickListener(this)
        submit_btn.setOnClickListener(this)
        cancel_btn.setOnClickListener(this)
        render(point)
    }

    override fun onClick(v: View?) {
        v?.also {
            when(it.id) {
                R.id.star1_view -> {
                    point = 1
                    render(point)
                }
                R.id.star2_view -> {
                    point = 2
                    render(point)
                }
                R.id.star3_view -> {
                    point = 3
                    render(point)
                }
                R.id.star4_view -> {
                    point = 4
                    render(point)
                }
                R.id.star5_view -> {
                    point = 5
                    render(point)
                }

                R.id.submit_btn -> {
                    onSubmitListener?.onSubmit(point)
                }

                R.id.cancel_btn -> {
                    onSubmitListener?.onCancel()
                }
            }
        }
    }

    // Render uses its argument and never touches the point field, so calling it directly changes
    // the stars but not the value reported on submit. For example, 3 selects stars 1 to 3 and
    // clears stars 4 and 5.
    fun render(point : Int) {
        star1_view.isSelected = point >=1
        star2_view.isSelected = point >=2
        star3_view.isSelected = point >=3
        star4_view.isSelected = point >=4
        star5_view.isSelected = point >=5
    }

    interface OnSubmitListener {
        fun onSubmit(point: Int)
        fun onCancel()
    }


}
