/*
 * Converts whole dp to pixels by the display density; 10 dp at density 2.75 gives 28 px.
 */
package com.cyvemex.silolib.util

import android.content.Context

object ComonUtil {
    /**
     * Rounds to the nearest pixel.
     */
    fun dp2px(context: Context, dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }
}
