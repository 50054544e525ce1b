/*
 * Holds one note record as mutable nullable properties, each starting as null, with no custom
 * setters, validation or behavior. Unlike ResponseNoteListBean, it does not implement
 * Serializable, and it types createTime as a String and updateTime as a Long.
 */
package com.alvarel.medicalbeauty.module_2_0_0.bean

class ResponseNoteCaseBean {

    var categoryId: Int? = null
    var checked: Int? = null
    var collectCnt: Int? = null
    var collectCntName: String? = null
    var collected: Boolean? = null
    var commentCnt: Int? = null
    var commentCntName: String? = null
    var content: String? = null
    var coverPicHeight: Float? = null
    var coverPicWidth: Float? = null
    /**
     * A String here, while ResponseNoteListBean stores createTime as a Long, so a value cannot be
     * assigned from one bean to the other without converting it.
     */
    var createTime: String? = null
    var doctorAuthentication: Int? = null
    var doctorHeadPic: String? = null
    var doctorHuanXinId: String? = null
    var doctorHuanXinPwd: String? = null
    var doctorNickName: String? = null
    var headPic: String? = null
    var id: Int? = null
    var images: String? = null
    var isMyself: Boolean? = null
    var likeCnt: Int? = null
    var likeCntName: String? = null
    var liked: Boolean? = null
    var mutual: Int? = null
    var nickname: String? = null
    var picUrl: String? = null
    var tags: String? = null
    var tagsName: String? = null
    var title: String? = null
    var top: Int? = null
    var type: Int? = null
    /**
     * A Long here, but a String in ResponseNoteListBean.
     */
    var updateTime: Long? = null
    var urlType: Int? = null
    var userHuanXinId: String? = null
    var userId: Int? = null
    var visitCnt: Int? = null
    var visitCntName: String? = null
    var productName: String? = null
}
