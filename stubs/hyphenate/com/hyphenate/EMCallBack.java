// Stand-in for Hyphenate (Easemob) chat's EMCallBack (com.hyphenate), which needs the chat server and
// native libraries: the outcome of a login or logout.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
