/*
 * Fixed key strings kept in one place, so code that stores a keyed value and code that reads it
 * spell the key identically.
 */
package com.alvarel.medicalbeauty.constant

object IntentConstants {
    const val KEY_ID = "id"
    const val KEY_FROM = "from"
    const val KEY_DATA = "data"
    const val KEY_DOCTOR_ID = "doctor_id"
    const val KEY_HOSPITAL_ID = "hospital_id"
    const val KEY_CITY = "city"
    const val KEY_USER_TYPE = "user_type"
    const val KEY_WEB_RELOAD_MODE = "key_web_reload_mode"
    const val KEY_TITLE = "title"
    const val KEY_URL = "key_url"
}
