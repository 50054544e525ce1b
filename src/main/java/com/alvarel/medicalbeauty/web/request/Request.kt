/*
 * Base request; PluginManager reads only action from it to pick a plugin.
 */
package com.alvarel.medicalbeauty.web.request

open class Request{
    var action: String? = null
}
