/*
 * The same scheme as TabLayout4, applied to view_tv5, except that the selected tab's text is also
 * enlarged. A selected tab gets 17sp bold black text with flag5 shown. An unselected tab gets 14sp
 * normal color_333333 text with flag5 invisible.
 */
package com.alvarel.medicalbeauty.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.alvarel.medicalbeauty.R

class TabLayout5 : IHorizontalTabNavigatorView2 {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun getTabInstance(): TabView {
        // This refers to the nested TabLayout5.SXTabView3, a separate class from the one of the
        // same name in TabLayout3.
        return SXTabView3(context)
    }

    /**
     * Every touch is swallowed here without calling super, so the base class's touch handling is
     * bypassed.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return true;
    }

    class SXTabView3(context: Context) : TabView(context) {
        override fun setSelected(selected: Boolean) {
            rootView.isSelected = selected

            val view = rootView.findViewById<View>(R.id.flag5)
            val textView = rootView.findViewById<TextView>(R.id.text5)

            if (selected) {
                // The size is in sp; a text size set in rb_text_bold, applied below, would replace
                // it.
                textView.setTextSize(17f)
                view.visibility = View.VISIBLE
                textView.setTextColor(Color.BLACK)
                textView.setTextAppearance(context, R.style.rb_text_bold)
            } else {
                textView.setTextSize(14f)
                textView.setTextColor(resources.getColor(R.color.color_333333))
                textView.setTextAppearance(context, R.style.rb_text_nor)
                // INVISIBLE keeps the indicator's space, so switching tabs does not move the
                // layout.
                view.visibility = View.INVISIBLE
            }
        }

        override fun initView(): View {
            // The null parent means view_tv5's root layout params are not applied.
            return LayoutInflater.from(context).inflate(R.layout.view_tv5, null)
        }

        override fun setText(text: CharSequence) {
            val tv = rootView.findViewById<TextView>(R.id.text5)
            tv.text = text
        }

    }
}
