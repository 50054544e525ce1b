/*
 * Base for action handlers: PluginManager compares action with the parsed request's action and
 * hands the raw JSON to excute.
 */
package com.alvarel.medicalbeauty.web.plugin

import android.content.Context

abstract class Plugin(var context: Context, var action: String) {
    abstract fun getClazz()

    abstract fun excute(requestStr: String)
}
