/*
 * Holds one note's detail: the text, the poster, counters, coordinates and an optional nested
 * doctor record. Every property is a nullable var, so any value may be null or changed after it is
 * built. Both classes implement Serializable so they can be passed as serialized values, and the
 * doctor class is nested rather than inner, so it holds no reference to an outer note.
 */
package com.alvarel.medicalbeauty.bean

import java.io.Serializable
import java.math.BigInteger
import java.util.ArrayList

/**
 * Every parameter has a default, so a note can be built with no arguments. The ids are BigInteger
 * and default to null, while the coordinates default to 0.0.
 */
data class NoteDetailInfo(
        var address: String? = "",
        var attentionIds: String? = "",
        var boutique: Boolean? = false,
        var collect: Boolean? = false,
        var collectCnt: Int? = 0,
        var comment: CommentInfo? = null,
        var commentCnt: Int? = 0,
        var concern: Int? = 0,
        var context: String? = "",
        var createTime: Long? = 0,
        var doctor: NoteDetailDoctorInfo? = null,
        var headPic: String? = "",
        var id: BigInteger? = null,
        var images: String? = "",
        var lat: Double? = 0.0,
        var likeCnt: Int? = 0,
        var liked: Boolean? = false,
        var lng: Double? = 0.0,
        var nickname: String? = "",
        var tags: String? = "",
        var title: String? = "",
        var type: Int? = 0,
        var userId:BigInteger? = null ,
        var visitCnt: Int? = 0,
        var isMyself: Boolean? = false
) : Serializable {
    /**
     * goodSkillArr is the only parameter with no default, so every call must pass it, even if only
     * as null.
     */
    data class NoteDetailDoctorInfo(
            // 是否官V认证
            var authentication: Int? = 0,
            var checkStatus: Int? = 0,
            var consulteFee: Int? = 0,
            var countryId: String? = "",
            var createTime: Long? = 0,
            var createUser: BigInteger? = null,
            var deleted: Int? = 0,
            var description: String? = "",
            // 是否名医
            var famous: Int? = 0,
            var goodSkill: String? = "",
            var goodSkillArr: ArrayList<Int>?,
            var hospitalId: Int? = 0,
            var hospitalName: String? = "",
            var imageUrl: String? = "",
            var jobTitle: String? = "",
            var name: String? = "",
            var sex: Int? = 0,
            var sort: Int? = 0,
            var star: Float? = 0.0f,
            var updateTime: Long? = 0,
            var updateUser: BigInteger? = null,
            var userId: BigInteger? = null,
            var workDate: Long? = 0
    ) : Serializable
}
