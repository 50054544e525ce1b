// Stand-in for SimpleCropView's Logger (com.isseiaoki.simplecropview.util), which no registry serves:
// writes to the Android log.
package com.isseiaoki.simplecropview.util;

import android.util.Log;

public class Logger {

    public static void i(String msg) {
        Log.i("SimpleCropView", msg);
    }
}
