// Stand-in for Umeng share's ShareAction (com.umeng.socialize), which no registry serves and which hands
// the share to another app. share() tells the callback onStart, then onCancel (no app to share with here),
// or onResult when a test has called UMShareAPI.setShareSucceeds(true). The last web page shared is kept for tests.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private static UMWeb lastShared;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener callback;

    /** For tests only: the web page the last share() handed on. */
    public static UMWeb lastShared() {
        return lastShared;
    }

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        lastShared = web;
        if (callback == null) return;
        callback.onStart(platform);
        if (UMShareAPI.shareSucceeds()) {
            callback.onResult(platform);
        } else {
            callback.onCancel(platform);
        }
    }
}
