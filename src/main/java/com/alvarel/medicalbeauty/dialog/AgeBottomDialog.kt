/*
 * Shows a dialog with the choose-bottom layout, pinned to the bottom of the screen at full width
 * and content height. onCreate sets the content view first and then adjusts the window attributes.
 */
package com.alvarel.medicalbeauty.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.alvarel.medicalbeauty.R

class AgeBottomDialog(val mContext: Context) : Dialog(mContext, R.style.Dialog), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_choose_bottom)
        initAttributes()
    }

    /**
     * 初始化属性
     */
    private fun initAttributes() {
        // A null window throws here, so the dialog never appears at its default position and size.
        val window: Window = this.window ?: throw NullPointerException()
        window.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT //设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT //设置高度
        window.attributes = lp
    }

    override fun onClick(view: View) {
    }

}
