/*
 * Maps each method to one android.util.Log level. error and e log at error level, and info and i
 * log at info level. verbose logs at verbose level, and every other logging method, including the
 * aliases a, b, c and d, logs at debug level.
 */
package com.cloud.game.cloudgame.utils;

import android.util.Log;

/**
 * The game centre's log: every level goes to logcat under the given tag, or under "GameCenter".
 */
public class GLog {
    private static final String DEFAULT_TAG = "GameCenter";

    public static void log(String msg) {
        // String.valueOf passes a null message on as the text "null".
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void verbose(String msg) {
        Log.v(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void info(String msg) {
        Log.i(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void error(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void a(String msg) {
        log(msg);
    }

    public static void b(String msg) {
        log(msg);
    }

    public static void b(String tag, String msg) {
        log(tag, msg);
    }

    public static void c(String tag, String msg) {
        log(tag, msg);
    }

    /**
     * Logcat writes through at once, so there is nothing buffered to flush.
     */
    public static void flush() {
    }
}
