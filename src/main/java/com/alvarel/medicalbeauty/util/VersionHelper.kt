package com.alvarel.medicalbeauty.util

import com.alvarel.medicalbeauty.MedicalBeautyApp

object VersionHelper {
    /**
     * The installed versionName, compared with the server's latest version; "" when the
     * package declares none.
     */
    fun getVersionName(): String {
        val context = MedicalBeautyApp.instance
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    /** Compares dotted versions number by number, so "1.10" is newer than "1.9". */
    fun isNewerVersion(current: String, latest: String): Boolean {
        val a = current.split(".")
        val b = latest.split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val y = b.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (x != y) return y > x
        }
        return false
    }
}
