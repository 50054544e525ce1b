// Stand-in for com.spx.library's showToast, which no registry serves: shows a short toast.
package com.spx.library

import android.content.Context
import android.widget.Toast

fun showToast(context: Context, msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}
