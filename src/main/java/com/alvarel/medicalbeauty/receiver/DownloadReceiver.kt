package com.alvarel.medicalbeauty.receiver

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alvarel.medicalbeauty.MedicalBeautyApp

/**
 * Registered while the app update downloads (see HomeActivity and SettingActivity). When the
 * download whose id MedicalBeautyApp keeps completes, the installer opens the new package; a tap
 * on the download notification opens the system's download list.
 */
class DownloadReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            DownloadManager.ACTION_DOWNLOAD_COMPLETE -> {
                val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
                if (id != MedicalBeautyApp.getDownloadId()) return
                val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                // null when the download failed
                val uri = manager.getUriForDownloadedFile(id) ?: return
                context.startActivity(Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
            }
            DownloadManager.ACTION_NOTIFICATION_CLICKED -> {
                context.startActivity(Intent(DownloadManager.ACTION_VIEW_DOWNLOADS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }
}
