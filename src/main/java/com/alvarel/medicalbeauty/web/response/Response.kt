/*
 * Empty class used only as the return type of PluginManager.handle, which returns null.
 */
package com.alvarel.medicalbeauty.web.response

class Response
