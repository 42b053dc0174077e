/*
 * Writes debug and error lines through Android's Log, joining any number of message parts into one
 * string.
 */
package com.iqiyi.basepay.log;

import android.util.Log;

/**
 * Log lines of the billing library.
 */
public class PayLog {
    private static final String TAG = "PayLog";

    /**
     * Each part goes through StringBuilder.append, so a null part prints as "null"; a null array
     * gives an empty line.
     */
    private static String join(Object... msg) {
        StringBuilder sb = new StringBuilder();
        if (msg != null) {
            for (Object o : msg) {
                sb.append(o);
            }
        }
        return sb.toString();
    }

    public static void log(String tag, Object... msg) {
        Log.d(tag, join(msg));
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, Object... msg) {
        Log.d(tag, join(msg));
    }

    public static void e(String tag, Object... msg) {
        Log.e(tag, join(msg));
    }

    public static void error(String tag, Object... msg) {
        Log.e(tag, join(msg));
    }

    public static void logException(Throwable e) {
        // The message is empty, so only the stack trace is logged, under the PayLog tag.
        Log.e(TAG, "", e);
    }
}
