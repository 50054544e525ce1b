// Stand-in for Hyphenate (Easemob) chat's EMMessage (com.hyphenate.chat), which needs the chat server and
// native libraries: a text message from the current user to another, with its send time.
package com.hyphenate.chat;

public class EMMessage {

    private final String from;
    private final String to;
    private final long msgTime;
    private final EMMessageBody body;

    EMMessage(String from, String to, EMMessageBody body, long msgTime) {
        this.from = from;
        this.to = to;
        this.body = body;
        this.msgTime = msgTime;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        String from = EMClient.getInstance().getCurrentUser();
        return new EMMessage(from == null ? "" : from, username, new EMTextMessageBody(content), System.currentTimeMillis());
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
