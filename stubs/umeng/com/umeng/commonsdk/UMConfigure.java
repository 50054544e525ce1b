// Stand-in for Umeng's common SDK UMConfigure (com.umeng.commonsdk), which no registry serves: the
// start-up call the app makes; it sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
