/*
 * Shows a confirmation dialog from the dialog_delete layout that stays open on outside taps; its
 * cancel button dismisses it.
 */
package com.alvarel.medicalbeauty.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button

import com.alvarel.medicalbeauty.R

class DeleteDialog(val mContext: Context) : Dialog(mContext, R.style.DeleteDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete)
        setCanceledOnTouchOutside(false) // 设置点击Dialog外部任意区域不关闭Dialog
        // These lookups rely on setContentView having run just above, or the buttons are not
        // found.
        findViewById<Button>(R.id.dialog_delete_cancel)
            .setOnClickListener { dismiss() }
        findViewById<Button>(R.id.dialog_delete_confirm)
            .setOnClickListener { }
    }
}
