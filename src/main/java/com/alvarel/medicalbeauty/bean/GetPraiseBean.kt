/*
 * Mutable holder for one record with flags, author and praiser details; fields start at null,
 * false or zero, except type, which starts at 1.
 */
package com.alvarel.medicalbeauty.bean

class GetPraiseBean {
    var address: String? = null
    var attentionIds: String? = null
    var boutique = false
    /**
     * collect and collected are separate flags, and both start false.
     */
    var collect = false
    var collected = false
    var content: String? = null
    var context: String? = null
    var doctorAuthentication = 0
    var headPic: String? = null
    var id = 0
    var images: String? = null
    var liked = false
    var nickname: String? = null
    var praiseMan = 0
    var praiseManImg: String? = null
    var praiseManType = 0
    var praiseNickName: String? = null
    var praiseTime: String? = null
    var tags: String? = null
    var title: String? = null
    var userId = 0
    var type = 1 //1 文章  2 礼包赠**送费用  3 上传头像  4 提问  5 回复  6 视频点赞  7文章点赞  8礼包收到费用  11新邀请奖励
}
