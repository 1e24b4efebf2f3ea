/*
 * Wraps android.util.Log behind the public switch isLogEnable; setting it to false silences all
 * three levels.
 */
package com.ehome.baselibrary.utils;

import android.util.Log;

/**
 * Log wrapper with one global switch.
 */
public class LogUtils {

    public static boolean isLogEnable = true;

    private LogUtils() {
    }

    public static void e(String tag, String msg) {
        if (isLogEnable) {
            // String.valueOf turns a null message into the text "null" rather than passing null on
            // to Log.
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isLogEnable) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isLogEnable) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
