package com.alvarel.medicalbeauty.base

import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

/**
 * Asks for runtime permissions before an action: [OnCheckPermissionCallback.excute] runs once all
 * of them are granted, [OnCheckPermissionCallback.fail] names the first one refused.
 */
open class CheckPermissionsActivity : HttpActivity() {

    private var permissionCallback: OnCheckPermissionCallback? = null

    fun requestPermissions(permissions: Array<String>, callback: OnCheckPermissionCallback) {
        val denied = permissions.filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }
        if (denied.isEmpty()) {
            callback.excute()
            return
        }
        // Only the latest request's callback is kept.
        permissionCallback = callback
        ActivityCompat.requestPermissions(this, denied.toTypedArray(), REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CODE) return
        val callback = permissionCallback ?: return
        permissionCallback = null
        val index = grantResults.indexOfFirst { it != PackageManager.PERMISSION_GRANTED }
        // An empty result means the request was interrupted, which counts as refused.
        if (grantResults.isNotEmpty() && index < 0) {
            callback.excute()
        } else {
            callback.fail(requestCode, if (index >= 0) permissions[index] else "")
        }
    }

    interface OnCheckPermissionCallback {
        fun excute()

        fun fail(requestCode: Int, permission: String)
    }

    companion object {
        private const val REQUEST_CODE = 0x101
    }
}
