// Stand-in for Umeng push's ACCS log ALog (com.taobao.accs.utl), which no registry serves: writes a tag,
// a message and key-value pairs to the Android log.
package com.taobao.accs.utl;

import android.util.Log;

import java.util.Arrays;

public class ALog {

    public static void i(String tag, String msg, Object... kvs) {
        Log.i(tag, msg + " " + Arrays.toString(kvs));
    }

    public static void e(String tag, String msg, Object... kvs) {
        Log.e(tag, msg + " " + Arrays.toString(kvs));
    }
}
