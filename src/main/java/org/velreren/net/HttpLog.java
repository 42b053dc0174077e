package org.velreren.net;

import android.util.Log;

/**
 * Log of the network layer: verbose and debug lines only while DEBUG is on; messages with
 * arguments are String.format patterns.
 */
public class HttpLog {

    private static final String TAG = "HttpLog";
    public static boolean DEBUG = false;

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void v(String msg, Object... args) {
        if (DEBUG) {
            Log.v(TAG, format(msg, args));
        }
    }

    public static void d(String msg, Object... args) {
        if (DEBUG) {
            Log.d(TAG, format(msg, args));
        }
    }

    public static void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }
}
