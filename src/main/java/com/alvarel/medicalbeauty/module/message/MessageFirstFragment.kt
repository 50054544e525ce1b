/*
 * Builds the private-message list from the chat client: refresh rebuilds chats from every
 * conversation, and ChatListAdapter reads that list by position to draw rows and open
 * ChatActivity. refresh runs each time the screen is shown again, so rows reflect messages that
 * came in meanwhile. Names and pictures are read from UserCacheManager on each bind.
 */
package com.alvarel.medicalbeauty.module.message

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMTextMessageBody
import com.cyvemex.silolib.base.BaseFragment
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module.message.cache.UserCacheManager
import com.alvarel.medicalbeauty.util.ImageLoader

/**
 * 私信: one row with the last message for each conversation the chat client holds, the newest first,
 * with UserCacheManager's name and picture where it has them. A tap opens ChatActivity with them.
 */
class MessageFirstFragment : BaseFragment() {
    /**
     * Pairs of conversation id and last message text; the text is empty when that message is not a
     * text message.
     */
    private val chats = ArrayList<Pair<String, String>>()
    private val adapter = ChatListAdapter()

    override fun getContentViewID(): Int {
        return R.layout.fragment_message_first
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.message_first_rv)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    /**
     * Showing the fragment through a hide/show transaction does not call onResume, so this
     * refreshes as well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refresh()
    }

    private fun refresh() {
        chats.clear()
        // Conversations without messages are dropped. For example, a (last message at 100) and b
        // (at 300) give rows b, then a.
        EMClient.getInstance().chatManager().allConversations
                .mapNotNull { (id, conversation) -> conversation.allMessages.lastOrNull()?.let { Pair(id, it) } }
                .sortedByDescending { it.second.msgTime }
                .forEach { (id, last) -> chats.add(Pair(id, (last.body as? EMTextMessageBody)?.message ?: "")) }
        adapter.notifyDataSetChanged()
        // view is null before onViewCreated or after the view is destroyed; then only the data is
        // updated.
        view?.findViewById<TextView>(R.id.message_first_empty_tv)?.visibility = if (chats.isEmpty()) View.VISIBLE else View.GONE
    }

    inner class ChatListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message_first, parent, false)
            // RecyclerView.ViewHolder is abstract, so an empty subclass is enough; the views are
            // found again on each bind.
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun getItemCount(): Int = chats.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val (id, last) = chats[position]
            ImageLoader.loadImageCircle(holder.itemView.context, holder.itemView.findViewById<ImageView>(R.id.message_first_item_avatar_iv), UserCacheManager.getAvatar(id))
            // A person never saved in UserCacheManager has an empty nick, so the raw chat id is
            // shown.
            holder.itemView.findViewById<TextView>(R.id.message_first_item_name_tv).text = UserCacheManager.getNick(id).ifEmpty { id }
            holder.itemView.findViewById<TextView>(R.id.message_first_item_last_tv).text = last
            // Set on every bind, so a reused row opens the conversation it now shows.
            holder.itemView.setOnClickListener {
                startActivity(Intent(context, ChatActivity::class.java).putExtra("userId", id))
            }
        }
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        fun newInstance(param1: String, param2: String): MessageFirstFragment {
            val fragment = MessageFirstFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
