// Stand-in for Hyphenate (Easemob) chat's EMOptions (com.hyphenate.chat), which needs the chat server and
// native libraries: the options given to EMClient.init.
package com.hyphenate.chat;

public class EMOptions {
    public void setAcceptInvitationAlways(boolean value) {
    }
}
