/*
 * Implements the six shown Hyphenate EMMessageListener callbacks with empty bodies. An instance
 * passed message events ignores commands, changes, deliveries, reads, recalls and new messages.
 */
package com.alvarel.medicalbeauty.module.mall

import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMMessage

class MallHomeMessageListener : EMMessageListener {
    override fun onCmdMessageReceived(messages: MutableList<out EMMessage>) {
    }

    override fun onMessageChanged(message: EMMessage, change: Any) {
    }

    override fun onMessageDelivered(message: MutableList<out EMMessage>) {
    }

    override fun onMessageRead(messages: MutableList<out EMMessage>) {
    }

    override fun onMessageRecalled(messages: MutableList<out EMMessage>) {
    }

    override fun onMessageReceived(messages: MutableList<out EMMessage>) {
    }
}
