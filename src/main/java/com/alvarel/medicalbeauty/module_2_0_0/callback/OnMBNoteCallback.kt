/*
 * Receives taps on a note's attention, collect and zan actions, and an onListEmpty signal.
 */
package com.alvarel.medicalbeauty.module_2_0_0.callback

interface OnMBNoteCallback<T> {
    fun onClickAttention(noteBean: T)
    fun onClickCollect(noteBean: T)
    fun onClickZan(noteBean: T)
    fun onListEmpty()
}
