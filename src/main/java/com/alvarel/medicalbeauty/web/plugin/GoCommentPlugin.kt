/*
 * Handles the go_comment action by parsing the raw request JSON into GoCommentReuqest, which adds
 * type and id to the action field.
 */
package com.alvarel.medicalbeauty.web.plugin

import android.content.Context

import com.alvarel.medicalbeauty.util.JsonUtils
import com.alvarel.medicalbeauty.web.request.GoCommentReuqest

class GoCommentPlugin(context: Context, action: String) : Plugin(context, action) {
    override fun getClazz() {

    }

    override fun excute(requestStr: String) {
        val bean = JsonUtils.getInstance(requestStr, GoCommentReuqest::class.java)

    }
}
