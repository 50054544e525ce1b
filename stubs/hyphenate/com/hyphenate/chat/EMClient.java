// Stand-in for Hyphenate (Easemob) chat's EMClient (com.hyphenate.chat), which needs the chat server and
// native libraries. A small chat kept on the device, as the SDK keeps its own: login accepts any user, who
// then is the current user until logout, across restarts; messages go through EMChatManager. init reads
// both back from the app's files (hyphenate-chat.json), and each change writes them there.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private volatile String currentUser;
    private File store;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** As at a process start: the signed-in user and the conversations are what was last saved on the device. */
    public synchronized void init(Context context, EMOptions options) {
        store = new File(context.getFilesDir(), "hyphenate-chat.json");
        JSONObject saved = new JSONObject();
        try {
            if (store.exists()) saved = new JSONObject(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8));
            currentUser = saved.has("user") ? saved.getString("user") : null;
            chatManager.restore(saved.optJSONObject("conversations"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + store, e);
        }
    }

    /** Writes the signed-in user and the conversations to the device. */
    synchronized void save() {
        if (store == null) return;
        try {
            JSONObject saved = new JSONObject().put("conversations", chatManager.toJson());
            if (currentUser != null) saved.put("user", currentUser);
            Files.write(store.toPath(), saved.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot write " + store, e);
        }
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /** Accepts the user: from now on messages are sent and read as this user. */
    public void login(String username, String password, EMCallBack callback) {
        currentUser = username;
        save();
        if (callback != null) callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        save();
        if (callback != null) callback.onSuccess();
    }

    /** The logged-in user, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public boolean updateCurrentUserNick(String nick) {
        return currentUser != null;
    }
}
