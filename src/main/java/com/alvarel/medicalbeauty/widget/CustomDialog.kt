/*
 * A Dialog that handles the back key itself. On back key down it dismisses, then calls the
 * optional ClickDialogBackCallBack, then still hands the event to Dialog's own key handling.
 * Callers register the callback through setClickDialogBackCallBack.
 */
package com.alvarel.medicalbeauty.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent

class CustomDialog : Dialog {
    /**
     * Optional; when it is null the back key only dismisses the dialog.
     */
    private var clickDialogBackCallBack: ClickDialogBackCallBack? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    interface ClickDialogBackCallBack {
        fun onBack()
    }

    /**
     * Dismissal happens before onBack, so the callback runs with the dialog already dismissed.
     * Each back key down event repeats both steps.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss()
            if (clickDialogBackCallBack != null) {
                clickDialogBackCallBack!!.onBack()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Only one callback is held; a later call replaces the earlier one.
     */
    fun setClickDialogBackCallBack(clickDialogBackCallBack: ClickDialogBackCallBack) {
        this.clickDialogBackCallBack = clickDialogBackCallBack
    }
}
