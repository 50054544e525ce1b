/*
 * Holds one comment and its replies as mutable, nullable properties, each with a default, so any
 * field can be left out when constructing. Both classes implement Serializable, and
 * CommentReplyInfo must too, because Java serialization of a CommentInfo also writes the reply
 * objects in commentReplyVoList.
 */
package com.alvarel.medicalbeauty.bean

import java.io.Serializable
import java.math.BigInteger
import java.util.ArrayList

/**
 * The id fields default to null while text fields default to an empty string, so ids always need a
 * null check.
 */
data class CommentInfo(
    var commentId: BigInteger? = null,
    var commentReplyVoList: ArrayList<CommentReplyInfo>? = null,
    var commentTime: String? = "",
    var content: String? = "",
    var createTime: String? = "",
    var headImg: String? = "",
    var id:BigInteger? = null,
    var objId: BigInteger? = null,
    var objType: Int? = 0,
    var replyCount: Int? = 0,
    var replyId: BigInteger? = null,
    var replyNickname: String? = "",
    var state: Int? = 0,
    var title: String? = "",
    var userHeadPic: String? = "",
    var userId: BigInteger? = null,
    var userNickname: String? = "",
    var userType: Int? = 0
) : Serializable {


    /**
     * Here userId is a String, unlike the BigInteger userId of CommentInfo, so comparing the two
     * needs a conversion.
     */
    data class CommentReplyInfo(
        var content: String? = "",
        var createTime: String? = "",
        var id: BigInteger? = null,
        var ifAuthor: Boolean? = false,
        var replyId: BigInteger? = null,
        var replyNickname: String? = "",
        var userHeadPic: String? = "",
        var userId: String? = "",
        var userNickname: String? = "",
        var userType: Int? = 0
    ) : Serializable

}
