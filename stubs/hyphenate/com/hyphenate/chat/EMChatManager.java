// Stand-in for Hyphenate (Easemob) chat's EMChatManager (com.hyphenate.chat), which needs the chat server
// and native libraries. The in-memory chat server: each user has a conversation per peer; a sent message
// goes into the sender's conversation (read) and the receiver's (unread), and, since both sides are this
// one app, it reaches the registered listeners' onMessageReceived. EMClient saves the conversations on
// the device after each message and reads them back at init.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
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

    /** The current user's conversations, by peer. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> own = conversations.get(currentUser());
        return own == null ? new HashMap<String, EMConversation>() : new HashMap<>(own);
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
        client.save();
        List<EMMessage> received = Collections.singletonList(message);
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(new ArrayList<>(received));
        }
    }

    /** Replaces the conversations (and, as at a process start, the listeners) with the saved ones. */
    synchronized void restore(JSONObject saved) throws JSONException {
        conversations.clear();
        listeners.clear();
        if (saved == null) return;
        for (Iterator<String> owners = saved.keys(); owners.hasNext(); ) {
            String owner = owners.next();
            JSONObject peers = saved.getJSONObject(owner);
            for (Iterator<String> it = peers.keys(); it.hasNext(); ) {
                String peer = it.next();
                JSONObject c = peers.getJSONObject(peer);
                EMConversation conversation = conversationOf(owner, peer);
                JSONArray messages = c.getJSONArray("messages");
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject m = messages.getJSONObject(i);
                    conversation.add(new EMMessage(m.getString("from"), m.getString("to"), new EMTextMessageBody(m.getString("text")), m.getLong("time")), false);
                }
                conversation.setUnread(c.getInt("unread"));
            }
        }
    }

    synchronized JSONObject toJson() throws JSONException {
        JSONObject saved = new JSONObject();
        for (Map.Entry<String, Map<String, EMConversation>> own : conversations.entrySet()) {
            JSONObject peers = new JSONObject();
            for (Map.Entry<String, EMConversation> c : own.getValue().entrySet()) {
                JSONArray messages = new JSONArray();
                for (EMMessage m : c.getValue().getAllMessages()) {
                    messages.put(new JSONObject().put("from", m.getFrom()).put("to", m.getTo()).put("time", m.getMsgTime())
                            .put("text", ((EMTextMessageBody) m.getBody()).getMessage()));
                }
                peers.put(c.getKey(), new JSONObject().put("unread", c.getValue().getUnreadMsgCount()).put("messages", messages));
            }
            saved.put(own.getKey(), peers);
        }
        return saved;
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
