/*
 * The go_comment request, which carries type and id beside the inherited action.
 */
package com.alvarel.medicalbeauty.web.request

open class GoCommentReuqest : Request(){
    var type: String? = null
    var id: String? = null
}
