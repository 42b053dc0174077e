package com.iqiyi.push.common;

import android.util.Log;

/**
 * Push manager log; debug lines only while debug is on, errors always.
 */
public class PushLog {

    private static volatile boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String msg) {
        d("KPush", msg);
    }

    public static void d(String tag, String format, Object... args) {
        if (sDebug) {
            Log.d(tag, args.length == 0 ? format : String.format(format, args));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
