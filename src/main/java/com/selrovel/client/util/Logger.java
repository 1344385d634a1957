/*
 * Writes info-level logcat messages under the caller's tag or a fixed default tag.
 */
package com.selrovel.client.util;

import android.util.Log;

/**
 * 日志输出工具
 */

public final class Logger {

    private static final String TAG = "lmgc";

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String msg) {
        log(TAG, msg);
    }
}
