/*
 * Callback for a listener that is told when the share dialog is dismissed.
 */
package com.alvarel.medicalbeauty.callback

interface NoteDetailInterface {
    fun onShareDialogDismiss()
}
