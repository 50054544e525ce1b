// Stand-in for Hyphenate (Easemob) chat's EMTextMessageBody (com.hyphenate.chat), which needs the chat
// server and native libraries: the text of a text message.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
