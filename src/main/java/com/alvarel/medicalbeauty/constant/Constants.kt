/*
 * Groups shared constants in nested objects: SP holds string keys, Strings and Ints give the
 * numbers zero to five in both forms, and the top level holds a source value, an OSS host with two
 * path prefixes, and four MB keys.
 */
package com.alvarel.medicalbeauty.constant

/** 常量类 */
object Constants {

    /** 请求渠道 */
    const val SOURCE = 1

    /**
     * Each value is a string key; reading and writing code must use the same constant so that
     * entries match.
     */
    object SP {
        const val USER_INFO = "userInfo"
        const val PHONE = "phone"
        const val TOKEN = "token"
        /** 最近一次闪屏页的bean类 */
        const val SPLASH = "splash"
        /** 设备 token */
        const val DEVICE_TOKEN = "deviceToken"
        /** 草稿 */
        const val WRITE_NOTE = "write_note"
        /** 医生筛选条件 */
        const val FILTER_DOCTOR = "filter_doctor"
        /** 定位城市 */
        const val LOCATION_CITY = "location_city"
        /** 被选中的城市 */
        const val LOCATION_CITY_A = "location_city_a"
        const val CITY_INFOS = "city_infos"
    }

    /**
     * Both Strings and Ints cover zero to five, so code can compare against text or numbers using
     * the same names.
     */
    object Strings {

        const val ZERO = "0"

        const val ONE = "1"

        const val TWO = "2"

        const val THREE = "3"

        const val FOUR = "4"

        const val FIVE = "5"
    }

    object Ints {

        const val ZERO = 0

        const val ONE = 1

        const val TWO = 2

        const val THREE = 3

        const val FOUR = 4

        const val FIVE = 5
    }

    /** 阿里云 OSS 上传地址 */
    const val ALI_OSS_URL = "oss-cn-shanghai.aliyuncs.com"
    /**
     * These are folder prefixes for upload paths, one for header pictures and one for note
     * pictures.
     */
    const val ALI_OSS_HEADER_PIC = "android/header/"
    const val ALI_OSS_NOTE_PIC = "android/note/"

    /**
     * These names map to string values equal to the names themselves.
     */
    const val MB_IS_AM = "MB_IS_AM"
    const val MB_IS_PM = "MB_IS_PM"
    const val MB_EXTRA = "MB_EXTRA"
    const val MB_EXTRA1 = "MB_EXTRA1"
}
