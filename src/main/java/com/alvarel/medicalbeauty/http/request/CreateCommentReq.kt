/*
 * Comment creation request. Every id field is a BigInteger that starts as null.
 */
package com.alvarel.medicalbeauty.http.request

import java.math.BigInteger

class CreateCommentReq {
    var objId: BigInteger? = null
    var objType: Int = 0
    var ownerId: BigInteger? = null
    var replyId: BigInteger? = null
    var content: String = ""

}
