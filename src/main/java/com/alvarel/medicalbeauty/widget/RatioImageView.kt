/*
 * An image view that stretches its drawable to fill itself and keeps its height at a set
 * percentage of its width, fixing the height after each draw when it is off.
 */
package com.alvarel.medicalbeauty.widget

import android.content.Context
import android.graphics.Canvas
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.widget.ImageView

import com.alvarel.medicalbeauty.R

class RatioImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    /**
     * Height as a percentage of width: 45 makes a view 400 px wide become 180 px tall.
     */
    private var mRatio: Int = 45// * 100

    var ratio: Int
        get() = mRatio
        set(value) {
            mRatio = value
            postInvalidate()
        }

    init {
        scaleType = ImageView.ScaleType.FIT_XY
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView)
        // Reads the attribute at index 1 of the styleable array, and keeps 45 when it is absent.
        mRatio = typedArray.getInt(1, mRatio)
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val height = height
        // The current ratio is rounded to a whole percent, so a height that differs only by
        // rounding does not cause another layout. Otherwise the height is recomputed from the
        // width and applied, which requests a new layout pass.
        val ratio1 =  Math.round((height * 100).toFloat() /width)
        if (ratio1 != ratio) {
            val layoutParams = layoutParams
            layoutParams.height = width * ratio / 100
            setLayoutParams(layoutParams)
        }
    }
}
