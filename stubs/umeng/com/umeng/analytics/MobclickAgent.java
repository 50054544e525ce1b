// Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics), which no registry serves: the
// analytics calls the app makes; they record nothing and send nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onPageStart(String viewName) {
    }

    public static void onPageEnd(String viewName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignIn(String puid) {
    }

    public static void onProfileSignOff() {
    }
}
