/*
 * Shows the unfriended layout in the Dialog style; outside taps do not close it, so its cancel
 * button is the in-layout way to dismiss.
 */
package com.alvarel.medicalbeauty.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.alvarel.medicalbeauty.R

class UnfriendedDialog(val mContext : Context) : Dialog(mContext, R.style.Dialog){  //参数为上下文对象

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_unfriended)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.dialog_unfriended_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.dialog_unfriended_confirm).setOnClickListener {

        }
    }

}
