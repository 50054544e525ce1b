package com.alvarel.medicalbeauty.module.message.cache

import com.alvarel.medicalbeauty.util.SPUtils

/**
 * Nickname and avatar of the people one chats with, keyed by their chat id (the phone number),
 * kept across restarts. Screens save a person before opening ChatActivity; the chat screens read
 * them back.
 */
object UserCacheManager {
    private const val IDS = "chat_user_ids"

    fun save(id: String?, nick: String?, avatar: String?) {
        if (id.isNullOrEmpty()) return
        SPUtils.putValue("chat_user_nick_$id", nick ?: "")
        SPUtils.putValue("chat_user_avatar_$id", avatar ?: "")
        if (!getIds().contains(id)) {
            SPUtils.putValue(IDS, (getIds() + id).joinToString(","))
        }
    }

    /** Every id saved so far, the oldest first. */
    fun getIds(): List<String> = SPUtils.getString(IDS).split(",").filter { it.isNotEmpty() }

    /** "" when the id was never saved. */
    fun getNick(id: String): String = SPUtils.getString("chat_user_nick_$id")

    fun getAvatar(id: String): String = SPUtils.getString("chat_user_avatar_$id")
}
