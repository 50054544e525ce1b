package com.alvarel.medicalbeauty.module.message.cache

import com.alvarel.medicalbeauty.util.SPUtils

/**
 * Nickname and avatar of the people one chats with, keyed by their chat id (the phone number),
 * kept across restarts. Screens save a person before opening ChatActivity; the chat screens read
 * them back.
 */
object UserCacheManager {
    fun save(id: String?, nick: String?, avatar: String?) {
        if (id.isNullOrEmpty()) return
        SPUtils.putValue("chat_user_nick_$id", nick ?: "")
        SPUtils.putValue("chat_user_avatar_$id", avatar ?: "")
    }

    /** "" when the id was never saved. */
    fun getNick(id: String): String = SPUtils.getString("chat_user_nick_$id")

    fun getAvatar(id: String): String = SPUtils.getString("chat_user_avatar_$id")
}
