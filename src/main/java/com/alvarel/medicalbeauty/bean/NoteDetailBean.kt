/*
 * Holds a note-detail response as nested mutable beans: an outer envelope with a success flag,
 * message and code wraps a nullable result, which nests doctor and comment data. Every class
 * implements Serializable, so the graph can go through Java serialization as long as the values
 * stored in its fields are serializable too.
 */
package com.alvarel.medicalbeauty.bean

import java.io.Serializable
import java.math.BigInteger

class NoteDetailBean : Serializable {

    /**
     * Stays null until assigned, and nothing in this class ties it to isSuccess, so callers must
     * null-check it.
     */
    var result: ResultBean? = null
    var appMsg: String? = null
    var isSuccess: Boolean = false
    var appCode: String? = null

    class ResultBean : Serializable {

        var boutique: Boolean = false
        var collect: Boolean = false
        var collectCnt: Int = 0
        var comment: CommentInfo? = null
        var commentCnt: Int = 0
        var concern: Int = 0
        /**
         * Both default to 0f, so an aspect ratio taken from unset values gives NaN (0f / 0f) or
         * Infinity.
         */
        var coverPicHeight: Float = 0.toFloat()
        var coverPicWidth: Float = 0.toFloat()
        /**
         * Nullable but defaulted to 0L, so it reads as null only after null is assigned
         * explicitly.
         */
        var createTime: Long? = 0L
        var deleted: Int = 0
        var doctor: DoctorBean? = null
        var id: Int? = null
        var isMyself: Boolean = false
        var lat: Double = 0.toDouble()
        var likeCnt: Int = 0
        var liked: Boolean = false
        var lng: Double = 0.toDouble()
        var type: Int = 0
        var urlType: Int = 0
        var userId: Int? = null
        var visitCnt: Int = 0
        /**
         * These strings default to empty rather than null, so they can be read without null
         * checks.
         */
        var address: String = ""
        var attentionIds: String = ""
        var context: String = ""
        var headPic: String = ""
        var images: String = ""
        var nickname: String = ""
        var tags: String = ""
        var title: String = ""
        var tagsName: String = ""
        var sign: String = ""
        var comments: List<CommentInfo>? = null

        class CommentBean : Serializable {

            var commentTime: String? = null
            var content: String? = null
            var headImg: String? = null
            var id: Int = 0
            var objId: Int = 0
            var replyCount: Int = 0
            var replyNickname: String? = null
            var state: Int = 0
            var title: String? = null
            var userHeadPic: String? = null
            var userId: Int = 0
            var userNickname: String? = null
            var createTime: Long? = 0L
            /**
             * Being star-projected, its elements read back only as Any?, and nothing can be added
             * through this type.
             */
            var commentReplyVoList: List<*>? = null

        }

        class DoctorBean : Serializable {

            var authentication: Int = 0
            var checkStatus: Int = 0
            var consulteFee: Int = 0
            var countryId: String = ""
            var createTime: Long? = 0L
            var deleted: Int = 0
            var description: String = ""
            var famous: Int = 0
            var goodSkill: String = ""
            var hospitalId: Int = 0
            var hospitalName: String = ""
            var imageUrl: String = ""
            var jobTitle: String = ""
            var name: String = ""
            var sex: Int = 0
            var sort: Int = 0
            var star: Float = 0.toFloat()
            var updateTime: Long = 0L
            /**
             * Nullable BigInteger values hold ids beyond Long range; each stays null until set.
             */
            var createUser: BigInteger? = null
            var userId: BigInteger? = null
            var updateUser: BigInteger? = null
            var workDate: Long = 0L
            /**
             * Mutable ArrayList rather than a read-only List; null until assigned.
             */
            var goodSkillArr: ArrayList<Int>? = null
        }
    }
}
