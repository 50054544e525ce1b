/*
 * Holds one comment with its author, target object and time, plus a nullable list of replies
 * nested inside it.
 */
package com.alvarel.medicalbeauty.bean

import java.math.BigInteger

class CommentAndReplyBean {

    var userId: Int = 0
    var userNickname: String? = null
    var headImg: String? = null
    var replyNickname: String? = null
    var content: String? = null
    var objId: Int = 0
    var urlType: Int = 0
    var title: String? = null
    var commentTime: String? = null
    var userType: Int = 0
    var userHeadPic: String? = null
    var state: Int = 0
    /**
     * Stays null until set, so callers must null-check before iterating the replies.
     */
    var commentReplyVoList: List<CommentReplyVoListBean>? = null

    class CommentReplyVoListBean {

        var id: Int = 0
        /**
         * Unlike the outer Int userId, a reply's user id is a nullable BigInteger.
         */
        var userId: BigInteger? = null
        var userNickname: String? = null
        var userHeadPic: String? = null
        var replyId: Int = 0
        var userType: Int = 0
        var replyNickname: String? = null
        var content: String? = null
        var commentTime: String? = null
        var isIfAuthor: Boolean = false
        var createTime: String? = null
    }
}
