/*
 * Shows a bottom dialog with a single OK button that notifies the host activity and then closes.
 * onAttach takes the host as the YuyueDialogListener, onCreateDialog builds the window, and
 * initView wires the button. onStart widens the window to the screen width, and onDestroy drops
 * the listener reference.
 */
package com.alvarel.medicalbeauty.module.subscribe.subscribefacediagnose

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button

import com.alvarel.medicalbeauty.R

class YuyueDialogFragment : DialogFragment() {

    /**
     * Set in onAttach only when the host implements YuyueDialogListener, and cleared in onDestroy.
     */
    private var yuyueDialogListener: YuyueDialogListener? = null
    private var button_ok: Button? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        //这里是设置dialg的展示样式为底部弹出
        val dialog = Dialog(context, R.style.BottomDialog)
        //加载dialog布局
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_clener_yuyue, null)
        //初始化控件
        button_ok = view.findViewById(R.id.button_ok)
        //去掉dialog的标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        //设置为点击Dialog外部消失
        dialog.setCanceledOnTouchOutside(true)
        isCancelable = true
        //设置dialog的位置和大小
        dialog.setContentView(view)
        //得到Dailog的window
        val window = dialog.window
        //得到window里的参数
        val lp = window.attributes
        //Dialog位置
        lp.gravity = Gravity.BOTTOM
        //设置Dialog宽度
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        //设置Dialog高度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT

        window.attributes = lp

        initView()
        return dialog
    }

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        //设置dialog窗口大小，宽为屏幕宽度
        dialog.window!!.setLayout(dm.widthPixels, dialog.window!!.attributes.height)
        // 一定要设置Background，如果不设置，window属性设置无效
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    }

    private fun initView() {
        button_ok!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Called with no argument, so the listener receives the default empty reason; if
                // no listener was attached, the click only dismisses.
                yuyueDialogListener?.getYuyueDialogListener()
                dismiss()
            }
        })
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            yuyueDialogListener = (context as YuyueDialogListener)
        } catch (e: ClassCastException) {
            // A host that does not implement the interface is tolerated: the listener stays null,
            // and attaching does not fail.
            e.localizedMessage
        }

    }

    override fun onDestroy() {
        yuyueDialogListener = null
        super.onDestroy()
    }

    interface YuyueDialogListener {
        fun getYuyueDialogListener(reason: String = "")
    }

}
