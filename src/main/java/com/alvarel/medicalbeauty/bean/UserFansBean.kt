/*
 * Holds one fan entry; the data class compares by value, and every constructor argument has a
 * default.
 */
package com.alvarel.medicalbeauty.bean

import java.math.BigInteger

data class UserFansBean(
    var headPic: String? = "",
    var id: BigInteger? = null,
    var mutual: Int? = 1,
    var nickname: String? = "",
    var sign: String? = "",
    var noteNum: String? = "0",
    var type: Int? = 1
)
