/*
 * Toast and pull-to-refresh callbacks shared by the activity and fragment bases.
 */
package com.cyvemex.silolib.base

interface BaseListener {
    fun showToast(msg:String)
    fun showToast(resId:Int)
    fun endRefresh()
    fun onRefresh()
}
