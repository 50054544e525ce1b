package com.alvarel.medicalbeauty.util

import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment

/**
 * Queues the app update with the system DownloadManager.
 */
class DownloadManagerUtil(private val context: Context) {

    private val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    /**
     * False when the user has disabled the system download manager.
     */
    fun checkDownloadManagerEnable(): Boolean {
        return try {
            val state = context.packageManager.getApplicationEnabledSetting("com.android.providers.downloads")
            !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED)
        } catch (e: IllegalArgumentException) {
            // Not installed under that name: the system decides.
            true
        }
    }

    /**
     * Starts downloading [url] into the public Downloads folder, shown in the notification bar
     * with [title] and [description]. Returns the download id.
     */
    fun download(url: String?, title: String, description: String): Long {
        val request = DownloadManager.Request(Uri.parse(url))
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setTitle(title)
        request.setDescription(description)
        request.setMimeType("application/vnd.android.package-archive")
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.parse(url).lastPathSegment)
        return downloadManager.enqueue(request)
    }

    /**
     * Cancels the download and removes what it has written.
     */
    fun clearCurrentTask(downloadId: Long) {
        downloadManager.remove(downloadId)
    }
}
