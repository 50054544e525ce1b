package com.alvarel.medicalbeauty.callback

/**
 * A page whose pull-down refresh its host can switch on and off.
 */
interface EnableRefreshInterface {
    fun enableRefresh(enable: Boolean)
}
