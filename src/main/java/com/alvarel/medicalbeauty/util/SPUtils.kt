/*
 * Reads and writes single values in the app's default SharedPreferences, using the application
 * instance as the context. The putValue overloads are picked by the static type of the value. Each
 * write uses apply(), so a later getter sees the new value at once while the disk write happens in
 * the background. A missing key reads as 0, false or "". Reading a key with a getter of a
 * different type than the one stored makes SharedPreferences throw ClassCastException.
 */
package com.alvarel.medicalbeauty.util

import android.preference.PreferenceManager
import com.alvarel.medicalbeauty.MedicalBeautyApp

object SPUtils{
        fun putValue(key: String, value: Int){
                PreferenceManager.getDefaultSharedPreferences(MedicalBeautyApp.instance).edit().putInt(key, value).apply()
        }

        fun getInt(key: String): Int{
                val value = PreferenceManager.getDefaultSharedPreferences(MedicalBeautyApp.instance).getInt(key, 0)
                return value
        }

        fun putValue(key: String, value: Boolean){
                PreferenceManager.getDefaultSharedPreferences(MedicalBeautyApp.instance).edit().putBoolean(key, value).apply()
        }
        fun getBoolean(key: String): Boolean{
                val value = PreferenceManager.getDefaultSharedPreferences(MedicalBeautyApp.instance).getBoolean(key, false)
                return value
        }
        fun putValue(key: String, value: String){
                PreferenceManager.getDefaultSharedPreferences(MedicalBeautyApp.instance).edit().putString(key, value).apply()
        }
        fun getString(key: String): String{
                val value = PreferenceManager.getDefaultSharedPreferences(MedicalBeautyApp.instance).getString(key, "")
                return value
        }

        fun removeKey(key: String){
                PreferenceManager.getDefaultSharedPreferences(MedicalBeautyApp.instance).edit().remove(key).apply()
        }
}
