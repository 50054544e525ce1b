/*
 * Holds course and suit fields as a mutable value object; because it is a data class, equality,
 * hashing, copy and toString all use its twenty-nine properties.
 */
package com.alvarel.medicalbeauty.module_2_0_0.bean

/**
 * Every property is a nullable var with a default, so the class can be built with no arguments.
 * Only coursePrice and coursePriceRate default to null, so callers must handle null prices even on
 * a new instance.
 */
data class YmCoursePeriodsVoX(
    var audition: Boolean? = false,
    var collected: Boolean?=false,
    var courseCoverUrl: String?="",
    var coursePeriods: Int?=0,
    var coursePresentUrl: String?="",
    var coursePrice: Float?=null,
    var coursePriceRate: Float?=null,
    var courseSort: Int?=0,
    var courseTitle: String?="",
    var no: String?="",
    var courseUrl: String?="",
    var courseUrlType: Int?=0,
    var createTime: String?="",
    var createUser: Int?=0,
    var deleted: Int?=0,
    var id: Int?=0,
    var limitPrice: Int?=0,
    var suitCoverUrl: String?="",
    var suitId: Int?=0,
    var suitStatus: Int?=0,
    var suitTitle: String?="",
    var suitType: Int?=0,
    var suitTypeName: String?="",
    var totalCoursePeriods: Int?=0,
    var updateTime: String?="",
    var updateUser: Int?=0,
    var userId: Int?=0,
    var visitCnt: Int?=0,
    var visitCntName: String?=""
)
