/*
 * Declares a mutable value holder for one course within a suit, covering its titles, URLs, prices,
 * period counts, sort order, visit counts and create/update audit fields, with no behaviour of its
 * own.
 */
package com.alvarel.medicalbeauty.module_2_0_0.bean

/**
 * Every property is a nullable var that defaults to null, so PeriodsVo() builds an empty instance
 * and any field left unset stays null, which callers must check before use.
 */
data class PeriodsVo(

    var audition: Boolean?= null,
    var collected: Boolean?= null,
    var courseCoverUrl: String?= null,
    var coursePeriods: Int?= null,
    var coursePresentUrl: String?= null,
    var coursePrice: Float?= null,
    var coursePriceRate: Float?= null,
    var courseSort: Int?= null,
    var courseTitle: String?= null,
    var courseUrl: String?= null,
    var courseUrlType: Int?= null,
    var createTime: String?= null,
    var createUser: Int?= null,
    var deleted: Int?= null,
    var id: Int?= null,
    var limitPrice: Float?= null,
    var suitCoverUrl: String?= null,
    var suitId: Int?= null,
    var suitStatus: Int?= null,
    var suitTitle: String?= null,
    var suitType: Int?= null,
    var suitTypeName: String?= null,
    var totalCoursePeriods: Int?= null,
    var updateTime: String?= null,
    var updateUser: Int?= null,
    var userId: Int?= null,
    var visitCnt: Int?= null,
    var visitCntName: String?= null
)
