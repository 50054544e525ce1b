/*
 * A relative layout that fills itself with a LinearLayout holding one view made by the subclass,
 * both stretched to match their parent. The content view comes from calling getCardView inside
 * this constructor, so subclasses get that call before their own fields and init blocks are set
 * up. The nested BGView draws a white rounded rectangle with a soft colored shadow and picks the
 * shadow color by selection state. It is not added to this layout here.
 */
package com.alvarel.medicalbeauty.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

/**
 * 圆角带软阴影的View
 */
abstract class ShadowView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    private val containerView = LinearLayout(context)// 最外层的布局

    /**
     * 由子类实现，生成放入最外层布局中的子View
     */
    abstract fun getCardView(): View

    init {
        addView(containerView)
        // addView without params gives the child default RelativeLayout params, which this cast
        // relies on. Those params are then widened to fill.
        val layoutParams = containerView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        containerView.layoutParams = layoutParams
        val cardView = getCardView()
        containerView.addView(cardView)
        // The card view likewise gets params from addView, so layoutParams is not null here.
        val layoutParams1 = cardView.layoutParams
        layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT
        cardView.layoutParams = layoutParams1
    }

    /**
     * 绘制带阴影圆角背景的View
     */
    class BGView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
        : View(context, attrs) {
        private var mSelectColor: Int = 0
        private var mNotSelectColor: Int = 0
        private var mRadius: Int = 0
        private var mCorners: Int = 0

        override fun onDraw(canvas: Canvas) {
            // Both colors stay 0 until their setters are called.
            val mShadowColor = if (isSelected) mSelectColor else mNotSelectColor
            val paint = Paint()
            paint.color = Color.WHITE
            // 设置阴影
            paint.setShadowLayer(mRadius.toFloat(), 0f, 0f, mShadowColor)
            // The rectangle is inset by the shadow radius on every side so the blur fits inside
            // the view. A 200x100 view with radius 10 draws a 180x80 card.
            val rectF = RectF(mRadius.toFloat(), mRadius.toFloat(), (this.width - mRadius).toFloat(), (this.height - mRadius).toFloat())
            canvas.drawRoundRect(rectF, mCorners.toFloat(), mCorners.toFloat(), paint)
        }

        /**
         * These setters only store values and do not invalidate, so a change shows only at the
         * next draw.
         */
        fun setSelectColor(selectColor: Int) {
            mSelectColor = selectColor
        }

        fun setCorners(corners: Int) {
            mCorners = corners
        }

        fun setNotSelectColor(notSelectColor: Int) {
            mNotSelectColor = notSelectColor
        }

        fun setRadius(radius: Int) {
            mRadius = radius
        }

        init {
            // Older hardware rendering does not draw a shadow layer on shapes, so this view
            // renders in software.
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }
    }
}
