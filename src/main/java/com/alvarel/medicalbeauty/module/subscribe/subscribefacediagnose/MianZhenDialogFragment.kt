/*
 * Shows a dialog pinned to the bottom of the screen, built from the dialog_mianzhen layout, whose
 * OK button closes it. onCreateDialog inflates the layout, finds the button, sets the window's
 * position and size, then calls initView to attach the click handler. onStart then widens the
 * window to the full display width and clears its background.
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
import android.view.WindowManager
import android.widget.Button

import com.alvarel.medicalbeauty.R

class MianZhenDialogFragment : DialogFragment() {
    /**
     * Set in onCreateDialog before initView runs, which the non-null assertion in initView depends
     * on.
     */
    private var button_ok: Button? = null
    private var mianZhenDialogFragment: MianZhenDialogFragment? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: Dialog = Dialog(context, R.style.BottomDialog)
        val dialog = LayoutInflater.from(context).inflate(R.layout.dialog_mianzhen, null)
        //init views
        button_ok = dialog.findViewById<View>(R.id.button_ok) as Button
        // Android requires window features to be requested before setContentView, or it throws.
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE)
        builder.setCanceledOnTouchOutside(true)
        isCancelable = true
        builder.setContentView(dialog)
        //set window params
        val window = builder.window
        //set position  底部
        val params: WindowManager.LayoutParams = window!!.attributes
        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height gives a sheet that spans
        // the screen and is only as tall as its content.
        params.gravity = Gravity.BOTTOM
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params
        // Must come after button_ok is assigned above.
        initView()
        return builder
    }

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        // Width comes from the display's pixel width, while height keeps the value already in the
        // window attributes.
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        dialog.window!!.setLayout(
                dm.widthPixels, dialog.window!!.attributes.height
        )
        // Removes the default window background, so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun initView() {
        button_ok!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    interface MianZhenDialogListener {
        fun getmianZhenDialogListener()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            mianZhenDialogFragment = context as MianZhenDialogFragment
        } catch (e: ClassCastException) {
            e.localizedMessage
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
