// Stand-in for Bugly's CrashReport (com.tencent.bugly.crashreport). The served SDK (com.tencent.bugly:
// crashreport) loads under Robolectric, but it installs a crash handler that ends the whole test JVM
// (System.exit) when any background thread throws, and then tries to reach its servers over the network;
// so it cannot run in tests. This one records and sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
