/*
 * Routes the SDK's own diagnostics to logcat, checking the debug switch on every call so that
 * turning it on or off takes effect at once. Messages pass through String.valueOf, so a null
 * message prints as "null" instead of failing.
 */
package com.tellanix.glog.util;

import android.util.Log;

/**
 * Logcat output of the log SDK itself. Debug, verbose, info and warning lines are written only
 * while com.tellanix.glog.GLog.isDebug() is true; errors are always written.
 */
public class GLog {

    private static boolean enabled() {
        return com.tellanix.glog.GLog.isDebug();
    }

    public static void v(String tag, String msg) {
        if (enabled()) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (enabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (enabled()) {
            Log.i(tag, String.valueOf(msg), tr);
        }
    }

    public static void w(String tag, String msg) {
        if (enabled()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    /**
     * Errors skip the switch, so failures show in release builds too.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
