/*
 * Shows a centred confirmation dialog with a title from the "title" argument and two text buttons
 * that either cancel or confirm. onCreateDialog builds the window, then initView sets the title
 * and initListener wires the buttons. onStart stretches the window to the screen width. The caller
 * registers a QueRenDialogListener through setOnDialogClickListener, and only the confirm button
 * notifies it before dismissing.
 */
package com.alvarel.medicalbeauty.module.subscribe.subscribefacediagnose

import android.app.Dialog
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
import android.widget.TextView

import com.alvarel.medicalbeauty.R

class QueRenDialogFragment : DialogFragment() {

    /**
     * Null until setOnDialogClickListener is called; the confirm handler reaches it through ?., so
     * with no listener a confirm click only dismisses.
     */
    private var mQueRenDialogListener: QueRenDialogListener? = null//监听回调

    private var quren_text: TextView? = null
    private var quxiao_text: TextView? = null
    /**
     * The default text remains only when the dialog has no arguments bundle; otherwise initView
     * overwrites it.
     */
    var title: String = "请设置标题"//标题
        set(value) {
            field = value
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        //设置dialog的展示样式
        val dialog = Dialog(context, R.style.Dialog)
        //加载dialog布局
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_quren_yuyue, null)
        //初始化控件
        quren_text = view.findViewById(R.id.queren_text)
        quxiao_text = view.findViewById(R.id.quxiao_text)


        //去掉dialog的标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        //设置为点击Dialog外部消失
        dialog.setCanceledOnTouchOutside(true)
        // Together with setCanceledOnTouchOutside above, both back press and outside touches
        // dismiss the dialog.
        isCancelable = true
        //设置dialog的位置和大小
        dialog.setContentView(view)
        //得到Dailog的window
        val window = dialog.window
        //得到window里的参数
        val lp = window.attributes
        //Dialog位置
        lp.gravity = Gravity.CENTER
        //设置Dialog宽度
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        //设置Dialog高度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT

        window.attributes = lp

        // Both calls rely on the inflated view and the two button fields looked up above, so they
        // must run after those lookups.
        initView(view)
        initListener()
        return dialog
    }

    private fun initListener() {
        quxiao_text?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        quren_text?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener is notified before dismiss, so the callback runs while the dialog
                // is still showing.
                mQueRenDialogListener?.getQueRenDialogListener()
                dismiss()
            }
        })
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

    /**
     * 设置自定义数据
     */
    private fun initView(view: View) {
        val mTitle_tv: View
        if (arguments != null) {
            // A bundle without a "title" key yields "", so the title then shows empty rather than
            // the default.
            title = arguments.getString("title", "")
        }
        mTitle_tv = view.findViewById(R.id.dialog_prompt_title_tv)
        (mTitle_tv as TextView).text = title

    }

    /**
     * 设置点击回调
     */
    fun setOnDialogClickListener(dialogListener: QueRenDialogListener) {
        this.mQueRenDialogListener = dialogListener
    }

    interface QueRenDialogListener {
        fun getQueRenDialogListener()
    }

}
