/*
 * Routes JSON request strings to plugins on the main thread. handle queues the raw text on a
 * Handler bound to the main looper and returns null at once. The handler parses the text into
 * Request and passes the same raw string to the plugin whose action equals the request's action,
 * so each plugin can parse its own request subclass. init registers the plugins; here that is one
 * GoCommentPlugin keyed by go_comment.
 */
package com.alvarel.medicalbeauty.web

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.alvarel.medicalbeauty.util.JsonUtils
import com.alvarel.medicalbeauty.web.plugin.GoCommentPlugin
import com.alvarel.medicalbeauty.web.plugin.Plugin
import com.alvarel.medicalbeauty.web.request.Request
import com.alvarel.medicalbeauty.web.response.Response

class PluginManager(var context: Context){

    var plugins = arrayListOf<Plugin>()

    object Constant {
        const val ACTION_GO_COMMENT = "go_comment"
    }

    init {
        plugins.add(GoCommentPlugin(this.context, Constant.ACTION_GO_COMMENT))
    }

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            msg?.let {
                val request = it.obj as String

                val bean = JsonUtils.getInstance(request, Request::class.java)

                if (bean != null) {
                    if (plugins.isNotEmpty()) {
                        for (plugin in plugins) {
                            // Only the first plugin with a matching action runs. Text that does
                            // not parse to a Request, or whose action matches no plugin, is
                            // dropped without notice.
                            if (plugin.action == bean.action) {
                                plugin.excute(request)
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    fun handle(text: String?): Response? {
        // Null text posts nothing. Other text is queued with what 0 and the text as obj, which
        // handleMessage casts back to String.
        if (text != null) handler.obtainMessage(0, text).sendToTarget()
        return null
    }
}
