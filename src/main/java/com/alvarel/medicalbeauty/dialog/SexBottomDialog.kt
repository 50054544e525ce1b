/*
 * Presents a bottom sheet with a sex radio group plus close and save labels, and passes the chosen
 * button's text to a listener on save. onCreate inflates the layout, docks the window full width
 * at the bottom, then attaches click and checked-change handlers. Any click on close or save
 * dismisses the dialog. Only save reads the group's checked button and notifies the listener.
 */
package com.alvarel.medicalbeauty.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.alvarel.medicalbeauty.R

class SexBottomDialog(mContext: Context) : Dialog(mContext, R.style.Dialog), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener {

    /**
     * Gets the checked radio's visible text on save; while it is null, save just closes the
     * dialog.
     */
    var listener: OnChooseSexListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sex)
        initAttributes()
        setListener()
    }

    /**
     * 初始化属性
     */
    private fun initAttributes() {
        // A null window throws here, so the dialog never appears at its default position and size.
        val window: Window = this.window ?: throw NullPointerException()
        window.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        //设置宽高
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    private fun setListener() {
        //设置关闭窗口监听
        findViewById<TextView>(R.id.tv_close).setOnClickListener(this)
        // tv_close needs no branch in onClick, because every click reaches dismiss there.
        findViewById<TextView>(R.id.tv_save).setOnClickListener(this)

        //设置性别选择监听
        findViewById<RadioGroup>(R.id.sex_rg).setOnCheckedChangeListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_save -> {
                val radioGroup = findViewById<RadioGroup>(R.id.sex_rg)
                // With nothing checked the id is -1, so radio is null and the listener is
                // not notified.
                val radio = findViewById<RadioButton>(radioGroup.checkedRadioButtonId)
                radio?.let { listener?.onSexChoose(it.text.toString()) }
            }
        }
        dismiss()
    }

    /**
     * Marks the radio whose id matches as checked again; any other id, such as -1 after the group
     * is cleared, falls through with no effect.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.male_rb -> {
                findViewById<RadioButton>(R.id.male_rb).isChecked = true
            }
            R.id.famale_rb -> {
                findViewById<RadioButton>(R.id.famale_rb).isChecked = true
            }
        }
    }

    interface OnChooseSexListener {
        fun onSexChoose(whichButton: String)
    }


}
