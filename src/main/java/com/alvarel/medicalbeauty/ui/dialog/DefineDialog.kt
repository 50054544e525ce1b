package com.alvarel.medicalbeauty.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * A dialog without a title that shows one view, centred unless a subclass moves it (BottomDialog).
 * Its height wraps the view unless setHeight is called before setContentView.
 */
open class DefineDialog(context: Context) : Dialog(context) {
    private var height = WindowManager.LayoutParams.WRAP_CONTENT

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    open fun getGravity(): Int = Gravity.CENTER

    fun setHeight(height: Int) {
        this.height = height
    }

    /**
     * widthRatio is the share of the screen width the dialog takes, 1.0f for the full width.
     */
    fun setContentView(view: View, widthRatio: Float) {
        super.setContentView(view)
        window?.let {
            it.setGravity(getGravity())
            it.setLayout((context.resources.displayMetrics.widthPixels * widthRatio).toInt(), height)
        }
    }

    override fun setContentView(view: View) {
        setContentView(view, 0.8f)
    }
}
