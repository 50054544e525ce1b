/*
 * A horizontal tab navigator whose tabs are SXTabView views inflated from view_tab. Each tab
 * restyles itself on selection: the selected tab gets rb_text_19 and a visible heart image, and
 * the others get rb_text_14 with the heart hidden.
 */
package com.alvarel.medicalbeauty.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.daasuu.epf.R

class TabLayout : IHorizontalTabNavigatorView {

    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    override fun getTabInstance(): TabView {
        return SXTabView(context)
    }

    class SXTabView(context: Context) : IHorizontalTabNavigatorView.TabView(context) {
        override fun setSelected(selected: Boolean) {
            rootView.isSelected = selected
            val textView = rootView.findViewById<TextView>(R.id.text)
            // The text id comes from the com.daasuu.epf R class, while the heart id and the layout
            // come from the app's own R.
            val star = rootView.findViewById<View>(com.alvarel.medicalbeauty.R.id.img_heart)

            // Black is set before the style, so a text color defined in either style would replace
            // it.
            textView.setTextColor(Color.BLACK)
            if (selected) {
                textView.setTextAppearance(context, com.alvarel.medicalbeauty.R.style.rb_text_19)
                star.visibility = View.VISIBLE
            } else {
                textView.setTextAppearance(context, com.alvarel.medicalbeauty.R.style.rb_text_14)
                // INVISIBLE keeps the heart's slot reserved in the tab's layout.
                star.visibility = View.INVISIBLE
            }
        }

        override fun initView(): View {
            // Passing this as the parent with attachToRoot false applies view_tab's root layout
            // params without attaching the view here.
            return LayoutInflater.from(context).inflate(com.alvarel.medicalbeauty.R.layout.view_tab, this, false)
        }

        override fun setText(text: CharSequence) {
            val tv = rootView.findViewById<TextView>(R.id.text)
            tv.text = text
        }

    }

}
