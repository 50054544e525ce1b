/*
 * A tab navigator variant whose SXTabView2 tabs are inflated from view_tv2. Selection shows the
 * flag2 indicator with black bold text, and deselection hides it with normal color_333333 text.
 */
package com.alvarel.medicalbeauty.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alvarel.medicalbeauty.R

class TabLayout2 : IHorizontalTabNavigatorView {

    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    override fun getTabInstance(): TabView {
        return SXTabView2(context)
    }

    class SXTabView2(context: Context) : IHorizontalTabNavigatorView.TabView(context) {
        override fun setSelected(selected: Boolean) {
            rootView.isSelected = selected
            val view = rootView.findViewById<View>(R.id.flag2)
            val textView = rootView.findViewById<TextView>(R.id.text2)

            if (selected) {
                view.visibility = View.VISIBLE
                textView.setTextColor(Color.BLACK)
                // The color is set first, so a text color in the style would override it.
                textView.setTextAppearance(context, R.style.rb_text_bold)
            } else {
                textView.setTextColor(resources.getColor(R.color.color_333333))
                textView.setTextAppearance(context, R.style.rb_text_nor)
                // GONE removes the indicator from the layout, so unselected tabs reserve no space
                // for it.
                view.visibility = View.GONE
            }
        }

        override fun initView(): View {
            // This is inflated without a parent, so view_tv2's root layout params are not applied.
            return LayoutInflater.from(context).inflate(R.layout.view_tv2,null)
        }

        override fun setText(text: CharSequence) {
            val tv = rootView.findViewById<TextView>(R.id.text2)
            tv.text = text
        }

    }

}
