// Stand-in for Hyphenate (Easemob) chat's EMGroupManager (com.hyphenate.chat), which needs the chat server
// and native libraries. The in-memory chat has no groups, so there is nothing to load.
package com.hyphenate.chat;

public class EMGroupManager {
    public void loadAllGroups() {
    }
}
