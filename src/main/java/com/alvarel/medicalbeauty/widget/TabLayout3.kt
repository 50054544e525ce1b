/*
 * A tab navigator variant whose SXTabView3 tabs are inflated from view_tv3. The selected tab gets
 * 18sp bold black text and a visible flag3 indicator. The others get 14sp normal color_333333 text
 * with the indicator gone.
 */
package com.alvarel.medicalbeauty.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alvarel.medicalbeauty.R

class TabLayout3 : IHorizontalTabNavigatorView {

    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    override fun getTabInstance(): TabView {
        return SXTabView3(context)
    }

    class SXTabView3(context: Context) : IHorizontalTabNavigatorView.TabView(context) {
        override fun setSelected(selected: Boolean) {
            rootView.isSelected = selected
            val view = rootView.findViewById<View>(R.id.flag3)
            val textView = rootView.findViewById<TextView>(R.id.text3)

            if (selected) {
                // setTextSize(float) is in sp, and a size defined in rb_text_bold, applied
                // afterwards, would replace it.
                textView.setTextSize(18f)
                view.visibility = View.VISIBLE
                textView.setTextColor(Color.BLACK)
                textView.setTextAppearance(context, R.style.rb_text_bold)
            } else {
                textView.setTextSize(14f)
                // The color comes before the style, so a text color in rb_text_nor would win.
                textView.setTextColor(resources.getColor(R.color.color_333333))
                textView.setTextAppearance(context, R.style.rb_text_nor)
                view.visibility = View.GONE
            }
        }

        override fun initView(): View {
            // No parent is passed, so view_tv3's root layout params are dropped when it is
            // inflated.
            return LayoutInflater.from(context).inflate(R.layout.view_tv3,null)
        }

        override fun setText(text: CharSequence) {
            val tv = rootView.findViewById<TextView>(R.id.text3)
            tv.text = text
        }

    }

}
