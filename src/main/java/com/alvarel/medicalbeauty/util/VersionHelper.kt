package com.alvarel.medicalbeauty.util

import com.alvarel.medicalbeauty.MedicalBeautyApp

object VersionHelper {
    /**
     * The installed versionName, compared as text with the server's latest version; "" when the
     * package declares none.
     */
    fun getVersionName(): String {
        val context = MedicalBeautyApp.instance
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
