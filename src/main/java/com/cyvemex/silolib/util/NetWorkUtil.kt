/*
 * Asks the system ConnectivityManager about the active network; both checks treat a missing active
 * network as no connection.
 */
package com.cyvemex.silolib.util

import android.content.Context
import android.net.ConnectivityManager

object NetWorkUtil {
    /**
     * True while some network is connected.
     */
    fun isNetWrok(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The info is read anew on each call, so the answer holds only for the moment of the call.
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected
    }

    /**
     * True while the connected network is Wi-Fi.
     */
    fun isWifi(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }
}
