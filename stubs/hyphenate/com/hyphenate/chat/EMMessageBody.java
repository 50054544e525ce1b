// Stand-in for Hyphenate (Easemob) chat's EMMessageBody (com.hyphenate.chat), which needs the chat server
// and native libraries: what a message carries.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
