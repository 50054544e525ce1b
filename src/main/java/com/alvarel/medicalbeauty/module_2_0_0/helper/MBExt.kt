/*
 * Extra key names that MBIntentHelper.sendBroadCast_refreshNoteData puts on note refresh
 * broadcasts.
 */
package com.alvarel.medicalbeauty.module_2_0_0.helper

object MBExt {
    const val NOTE_ID = "NOTE_ID"
    const val NOTE_USER_ID = "NTOE_USER_ID"
    const val NOTE_ATTENTION_RESULT = "NOTE_ATTENTION_RESULT"
    const val NOTE_ZAN_ACTION = "NOTE_ZAN_ACTION"
    const val NOTE_COLLECT_ACTION = "NOTE_COLLECT_ACTION"
}
