/*
 * Describes a user with nickname, avatar, id, type, note count, mutual flag and whether it is the
 * current user.
 */
package com.alvarel.medicalbeauty.bean

class QueryUserDto {
    var nickName:String?=null

    var headPic: String? = ""

    var id: String? = ""
    var type: Int = 0
    var userNoteNum: Int = 0//内容
    var mutual: Int = 0//互相
    var isMyself: Boolean = false//是否是自己

}
