/*
 * Thin static wrappers over android.util.Log, with no debug switch; debug and both log overloads
 * write at debug level, info at info level.
 */
package com.iqiyi.push.log;

import android.util.Log;

/**
 * Log of the vendor push channels.
 */
public class PushLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(Class<?> source, String msg) {
        Log.d(source.getSimpleName(), msg);
    }
}
