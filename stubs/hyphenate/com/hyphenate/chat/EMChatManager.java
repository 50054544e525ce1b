// Stand-in for Hyphenate (Easemob) chat's EMChatManager (com.hyphenate.chat), which needs the chat server
// and native libraries. The in-memory chat server: each user has a conversation per peer; a sent message
// goes into the sender's conversation (read) and the receiver's (unread), and, since both sides are this
// one app, it reaches the registered listeners' onMessageReceived.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final EMClient client;
    /** owner user -> peer user -> conversation */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void loadAllConversations() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The current user's conversation with userId, made when first asked for. */
    public EMConversation getConversation(String userId) {
        return conversationOf(currentUser(), userId);
    }

    /** Unread messages over all of the current user's conversations. */
    public synchronized int getUnreadMessageCount() {
        Map<String, EMConversation> own = conversations.get(currentUser());
        int count = 0;
        if (own != null) {
            for (EMConversation conversation : own.values()) count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void sendMessage(EMMessage message) {
        synchronized (this) {
            conversationOf(message.getFrom(), message.getTo()).add(message, false);
            if (!message.getTo().equals(message.getFrom())) {
                conversationOf(message.getTo(), message.getFrom()).add(message, true);
            }
        }
        List<EMMessage> received = Collections.singletonList(message);
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(new ArrayList<>(received));
        }
    }

    private String currentUser() {
        String user = client.getCurrentUser();
        return user == null ? "" : user;
    }

    private synchronized EMConversation conversationOf(String owner, String peer) {
        Map<String, EMConversation> own = conversations.get(owner);
        if (own == null) {
            own = new HashMap<>();
            conversations.put(owner, own);
        }
        EMConversation conversation = own.get(peer);
        if (conversation == null) {
            conversation = new EMConversation();
            own.put(peer, conversation);
        }
        return conversation;
    }
}
