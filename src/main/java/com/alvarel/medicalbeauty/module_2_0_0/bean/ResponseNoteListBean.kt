/*
 * Holds one note entry as mutable nullable properties and can be written through Java
 * serialization. Custom setters on collectCnt, likeCnt, collected, liked and mutual replace null
 * with 0 or false, and the two count setters also replace negative values with 0, so those fields
 * hold a usable value after any assignment. The initializers do not pass through the setters, so
 * likeCnt, collected, liked and mutual stay null until first assigned, while collectCnt starts at
 * 0. toString renders the fields as one line for logging.
 */
package com.alvarel.medicalbeauty.module_2_0_0.bean

import com.cyvemex.silolib.util.Logger

import java.io.Serializable

class ResponseNoteListBean : Serializable {

    var categoryId: Int? = null
    var checked: Int? = null
    var collectCnt: Int? = 0
        // null or negative counts fall back to 0
        set(value) {
            // Example: assigning -3 stores 0 and writes the debug log line, while assigning 5
            // stores 5 and logs nothing.
            if (value==null||value<0) {
                Logger.i("dbg------处理收藏null的情况")
                field = 0
            }else field = value
        }

    var collectCntName: String? = null
    /**
     * Null becomes false, and true or false is stored as given, but the field stays null until its
     * first assignment.
     */
    var collected: Boolean? = null
        set(value) {
            if (value==null) {
              field = false
            }else field = value

        }
    var commentCnt: Int? = null
    var commentCntName: String? = null
    var content: String? = null
    var coverPicHeight: Float? = null
    var coverPicWidth: Float? = null
    /**
     * A Long here, whereas ResponseNoteCaseBean keeps createTime as a String.
     */
    var createTime: Long? = null
    var doctorAuthentication: Int? = null
    var doctorHeadPic: String? = null
    var doctorHuanXinId: String? = null
    var doctorHuanXinPwd: String? = null
    var doctorNickName: String? = null
    var headPic: String? = null
    var id: Int? = null
    var images: String? = null
    var isMyself: Boolean? = null
    /**
     * Same clamp as collectCnt, so -1 becomes 0, but nothing is logged, and the initial null is
     * kept until the setter runs.
     */
    var likeCnt: Int? = null
        set(value) {
            if (value==null||value < 0) {
                field = 0
            }else field = value

        }
    var likeCntName: String? = null
    var liked: Boolean? = null
        set(value) {
            if (value==null) {
                field = false
            }else field = value

        }
    /**
     * Only null is replaced, by 0, and negative values are stored unchanged, unlike in the two
     * count setters. The explicit getter just returns the backing field.
     */
    var mutual: Int? = null
        get() = field
        set(value) {
            field = if (value==null) {
                0
            }else value
        }


    var nickname: String? = null
    var picUrl: String? = null
    var tags: String? = null
    var tagsName: String? = null
    var title: String? = null
    var top: Int? = null
    var type: Int? = null
    /**
     * A String here, while ResponseNoteCaseBean uses a Long for updateTime.
     */
    var updateTime: String? = null
    var urlType: Int? = null
    var userHuanXinId: String? = null
    var userId: Int? = null
    var visitCnt: Int? = null
    var visitCntName: String? = null
    var productName: String? = null

    /**
     * Builds a single-line description of the fields in declaration order, and productName does
     * not appear in the output.
     */
    override fun toString(): String {
        return "ResponseNoteListBean(" +
                "categoryId=$categoryId," +
                " checked=$checked," +
                " collectCnt=$collectCnt," +
                " collectCntName=$collectCntName," +
                " collected=$collected," +
                " commentCnt=$commentCnt," +
                " commentCntName=$commentCntName," +
                " content=$content," +
                " coverPicHeight=$coverPicHeight," +
                " coverPicWidth=$coverPicWidth," +
                " createTime=$createTime, " +
                "" +
                "doctorAuthentication=$doctorAuthentication," +
                " doctorHeadPic=$doctorHeadPic, " +
                "doctorHuanXinId=$doctorHuanXinId," +
                " doctorHuanXinPwd=$doctorHuanXinPwd," +
                " doctorNickName=$doctorNickName," +
                " headPic=$headPic, id=$id, " +
                "images=$images, " +
                "isMyself=$isMyself, " +
                "likeCnt=$likeCnt," +
                " likeCntName=$likeCntName," +
                " liked=$liked," +
                " mutual=$mutual," +

                " nickname=$nickname," +
                " picUrl=$picUrl, tags=$tags," +
                " tagsName=$tagsName," +
                " title=$title, top=$top, " +
                "type=$type, " +
                "updateTime=$updateTime," +
                " urlType=$urlType," +
                " userHuanXinId=$userHuanXinId," +
                " userId=$userId," +
                " visitCnt=$visitCnt," +
                " visitCntName=$visitCntName)"
    }

}
