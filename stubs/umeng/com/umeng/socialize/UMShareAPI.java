// Stand-in for Umeng share's UMShareAPI (com.umeng.socialize), which no registry serves and which hands
// shares and sign-ins to other apps (WeChat, QQ). No such app answers here: a share answers cancelled,
// unless a test's own call to setShareSucceeds(true) makes it answer success.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static volatile boolean shareSucceeds;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** For tests only: whether the next shares answer success (true) or cancelled (false, the default). */
    public static void setShareSucceeds(boolean succeeds) {
        shareSucceeds = succeeds;
    }

    static boolean shareSucceeds() {
        return shareSucceeds;
    }
}
