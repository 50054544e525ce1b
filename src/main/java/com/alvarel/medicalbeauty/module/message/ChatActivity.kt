/*
 * Keeps the on-screen list in step with the chat SDK's conversation with userId. refresh reloads
 * that conversation's messages, marks them read, redraws and scrolls to the newest. It runs when
 * the screen opens, after each send and, through msgListener, whenever messages arrive. The
 * listener is added in onCreate and removed in onDestroy.
 */
package com.alvarel.medicalbeauty.module.message

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.module.message.cache.UserCacheManager

/**
 * Chat with the user whose chat id comes in the "userId" extra: the conversation's messages, and
 * a box to send text. Opening it marks the conversation read.
 */
class ChatActivity : HttpActivity() {
    private var userId = ""
    /**
     * Shared by refresh, which rewrites it, and MessageAdapter, which reads it.
     */
    private val messages = ArrayList<EMMessage>()
    private val adapter = MessageAdapter()
    private lateinit var messageList: RecyclerView

    private val msgListener = object : EMMessageListener {
        // Any batch of received messages, whatever its conversation, reloads this one, and the
        // reload is posted to the UI thread.
        override fun onMessageReceived(messages: List<EMMessage>) {
            runOnUiThread { refresh() }
        }

        override fun onCmdMessageReceived(messages: List<EMMessage>) {}

        override fun onMessageRead(messages: List<EMMessage>) {}

        override fun onMessageDelivered(message: List<EMMessage>) {}

        override fun onMessageRecalled(messages: List<EMMessage>) {}

        override fun onMessageChanged(message: EMMessage, change: Any) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        userId = intent.getStringExtra("userId") ?: ""
        // Callers pass "" when the other side has no chat account.
        if (userId.isEmpty()) {
            showToast("医生在忙，请稍后联系")
            finish()
            return
        }
        // Shows the cached nickname for the chat id, or the id itself when that nickname is empty.
        title.text = UserCacheManager.getNick(userId).ifEmpty { userId }
        messageList = findViewById(R.id.chat_message_rv)
        messageList.layoutManager = LinearLayoutManager(this)
        messageList.adapter = adapter
        val input = findViewById<EditText>(R.id.chat_input_et)
        findViewById<Button>(R.id.chat_send_btn).setOnClickListener {
            val text = input.text.toString()
            // Blank input such as "   " sends nothing and leaves the box unchanged.
            if (text.isNotBlank()) {
                // Sent to userId as a text message, after which the box is cleared and refresh
                // reloads the conversation.
                EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, userId))
                input.setText("")
                refresh()
            }
        }
        // Registered only after the empty-id check, so a screen closed at once never adds it.
        EMClient.getInstance().chatManager().addMessageListener(msgListener)
        refresh()
    }

    private fun refresh() {
        // With no conversation yet, the list is simply emptied and redrawn.
        val conversation = EMClient.getInstance().chatManager().getConversation(userId)
        messages.clear()
        if (conversation != null) {
            messages.addAll(conversation.allMessages)
            // Marking read on every refresh means messages counted as unread while this screen is
            // open are cleared as they arrive.
            conversation.markAllMessagesAsRead()
        }
        adapter.notifyDataSetChanged()
        // Scrolls to the last index to keep the newest message in view. With 5 messages it goes to
        // position 4.
        if (messages.isNotEmpty()) messageList.scrollToPosition(messages.size - 1)
    }

    override fun onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(msgListener)
        super.onDestroy()
    }

    /** The other side's messages on the left under their name, one's own on the right. */
    inner class MessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(this@ChatActivity).inflate(R.layout.item_chat_message, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun getItemCount(): Int = messages.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val message = messages[position]
            // A message counts as the other side's only when its sender is userId. Everything
            // else, including one's own sent messages, goes on the right.
            val fromOther = message.from == userId
            (holder.itemView as LinearLayout).gravity = if (fromOther) Gravity.START else Gravity.END
            // One's own messages are labelled 我, the other side's with the title's current text.
            holder.itemView.findViewById<TextView>(R.id.chat_item_from_tv).text =
                    if (fromOther) title.text else "我"
            // A body that is not text, such as a picture, shows as an empty line.
            holder.itemView.findViewById<TextView>(R.id.chat_item_text_tv).text =
                    (message.body as? EMTextMessageBody)?.message ?: ""
        }
    }
}
