/*
 * Dialog that reports Gravity.BOTTOM as its gravity to the DefineDialog base.
 */
package com.alvarel.medicalbeauty.ui.dialog

import android.content.Context
import android.view.Gravity

class BottomDialog(context: Context) : DefineDialog(context) {
    override fun getGravity(): Int =Gravity.BOTTOM
}
