/*
 * Static front end over android.util.Log. setDebug flips one flag that every level except error
 * reads. debug and log are aliases of d, logError is an alias of error, and isDebugEnabled is an
 * alias of isDebug.
 */
package com.iqiyi.video.qyplayersdk.log;

import android.util.Log;

/**
 * Player SDK log: message parts joined, written only while the debug switch is on (errors always).
 */
public class PlayerLog {

    /**
     * Volatile, so a switch made on one thread applies to logging calls on all threads. It starts
     * false, so only errors are written until setDebug(true) is called.
     */
    private static volatile boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    private static String join(Object... msg) {
        StringBuilder sb = new StringBuilder();
        // A null varargs array, as in d(tag, (Object[]) null), yields an empty message rather than
        // a NullPointerException. Null parts print as "null".
        if (msg != null) {
            for (Object part : msg) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static void d(String tag, Object... msg) {
        // The message is joined only inside the check, so calls made while debugging is off skip
        // the string building.
        if (sDebug) {
            Log.d(tag, join(msg));
        }
    }

    public static void debug(String tag, Object... msg) {
        d(tag, msg);
    }

    public static void log(String tag, Object... msg) {
        d(tag, msg);
    }

    public static void info(String tag, Object... msg) {
        if (sDebug) {
            Log.i(tag, join(msg));
        }
    }

    public static void w(String tag, Object... msg) {
        if (sDebug) {
            Log.w(tag, join(msg));
        }
    }

    public static void error(String tag, Object... msg) {
        Log.e(tag, join(msg));
    }

    public static void logError(String tag, Object... msg) {
        error(tag, msg);
    }

    /** Verbose detail (codec lists and the like): written only while debugging. */
    public static void logDetail(String tag, Object... msg) {
        if (sDebug) {
            Log.v(tag, join(msg));
        }
    }

    public static boolean isDebugEnabled() {
        return sDebug;
    }
}
