/*
 * A shadowed button whose content is a centered TextView, with its text, color and size read from
 * the ShadowButton attributes.
 */
package com.alvarel.medicalbeauty.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.alvarel.medicalbeauty.R

/**
 * 圆角带阴影按钮
 */
class ShadowButton(context: Context, attrs: AttributeSet) : ShadowView(context, attrs) {
    /**
     * This is assigned inside getCardView, which the parent constructor calls before this class's
     * init block. Lateinit with no initializer keeps that assignment from being overwritten.
     */
    private lateinit var textView: TextView

    override fun getCardView(): View {
        textView = TextView(context)
        return textView
    }

    init {
        textView.gravity = Gravity.CENTER
        //获取配置项
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowButton)
        val string = typedArray.getString(0)
        if (!TextUtils.isEmpty(string)) {
            textView.text = string
        }
        //获取字体的大小并设置
        val dimension = typedArray.getDimension(2, resources.getDimension(R.dimen.sp_14))
        val dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.sp_01)
        // The attribute comes in pixels, while textSize takes sp, so it is divided by the pixel
        // size of sp_01. If that is 2 px, a 28 px size becomes 14.
        textView.textSize = dimension / dimensionPixelSize
        //获取字体颜色并设置
        val color = typedArray.getColor(1, Color.BLACK)
        textView.setTextColor(color)
        //回收TypedArray
        typedArray.recycle()
    }
}
