/*
 * Debug logging under one tag, the class's simple name "Logger".
 */
package com.cyvemex.silolib.util

import android.util.Log

object Logger {
    private val TAG = Logger::class.java.simpleName
    /**
     * A process-wide switch, on by default, that gates all three methods; when false, nothing is
     * logged.
     */
    var enableDebug = true

    fun d(msg: Any) {
        if (enableDebug) {
            Log.d(TAG, msg.toString())
        }
    }

    fun i(msg: Any) {
        if (enableDebug) {
            Log.i(TAG, msg.toString())
        }
    }

    fun e(msg: Any) {
        if (enableDebug) {
            Log.e(TAG, msg.toString())
        }
    }

}
