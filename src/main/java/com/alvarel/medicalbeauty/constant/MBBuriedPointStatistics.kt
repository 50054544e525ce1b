/*
 * Event name strings grouped by screen area: bottom tabs, home modules, the doctor list, doctor
 * detail and the mall. Values start with a lowercase area name and an underscore, and the rest
 * keeps its camel case, so they must be passed exactly as written.
 */
package com.alvarel.medicalbeauty.constant

object MBBuriedPointStatistics {
    // tab埋点标识
    const val TAB_HOME = "tab_home"
    const val TAB_MOMENTS = "tab_moments"
    const val TAB_MALL = "tab_mall"
    const val TAB_DOCTOR = "tab_doctor"
    const val TAB_ME = "tab_me"

    // 首页模块点击埋点
    const val HOME_MAINFUNCTIONS = "home_mainFunctions"
    /**
     * Adds a third part to home_mainFunctions, so it is a distinct name of its own.
     */
    const val HOME_MAINFUNCTIONS_LESSON = "home_mainFunctions_lesson"
    const val HOME_GOODCASE = "home_goodCase"
    const val HOME_KNOWLEDGE = "home_knowledge"

    // 医生列表埋点
    const val DOCTOR_BANNER = "doctor_banner"
    const val DOCTOR_FILTER = "doctor_filter"

    // 医生详情埋点
    const val DOCTOR_DOCTORDETAIL = "doctor_doctorDetail"
    const val DOCTOR_DOCTORCASE = "doctor_doctorCase"
    const val DOCTOR_DOCTORDETAIL_HOSPITAL = "doctor_doctorDetail_hospital"
    const val DOCTOR_RESERVATION = "doctor_reservation"

    // 商城模块点击埋点
    const val MALL_SECONDKILL = "mall_secondKill"
    const val MALL_GOODS = "mall_goods"
    const val MALL_NEWERSUGGEST = "mall_newerSuggest"
    const val MALL_PROJECTTYPE = "mall_projectType"
    const val MALL_SEARCH_GOODS = "mall_search_goods"
}
