// Stand-in for Hyphenate (Easemob) chat's EMConversation (com.hyphenate.chat), which needs the chat server
// and native libraries: one user's messages with one peer, kept in memory, with an unread count.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final List<EMMessage> messages = new ArrayList<>();
    private int unread;

    synchronized void add(EMMessage message, boolean isUnread) {
        messages.add(message);
        if (isUnread) unread++;
    }

    /** The messages, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized int getUnreadMsgCount() {
        return unread;
    }

    public void markAllMessagesAsRead() {
        synchronized (this) {
            unread = 0;
        }
        EMClient.getInstance().save();
    }

    synchronized void setUnread(int unread) {
        this.unread = unread;
    }
}
