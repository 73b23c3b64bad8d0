/*
 * Thin wrappers over android.util.Log that put TBL_ in front of each tag, so the SDK's output can
 * be filtered by one prefix. For example, tag Home logs as TBL_Home. Each method passes straight
 * to the Log method of the same level.
 */
package com.cyratra.android.utils;

import android.util.Log;

/**
 * The SDK's log, written to android.util.Log with a common tag prefix.
 */
public class TBLLogger {
    private static final String PREFIX = "TBL_";

    public static void d(String tag, String message) {
        Log.d(PREFIX + tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(PREFIX + tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(PREFIX + tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(PREFIX + tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(PREFIX + tag, message, throwable);
    }
}
