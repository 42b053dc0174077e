/*
 * Writes plugin-library debug lines under the single tag "plugin", each prefixed with the caller's
 * tag. Output appears only while Log.isLoggable reports DEBUG for "plugin", which is checked on
 * every call. Formatting uses Locale.US and happens only when logging is on.
 */
package org.velreren.pluginlibrary.utils;

import android.util.Log;

import java.util.Locale;

/**
 * Log of the plugin library.
 */
public class PluginDebugLog {
    private static final String TAG = "plugin";

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(String tag, Object msg) {
        if (isDebug()) {
            Log.d(TAG, tag + ": " + msg);
        }
    }

    public static void formatLog(String tag, String format, Object... args) {
        if (isDebug()) {
            log(tag, String.format(Locale.US, format, args));
        }
    }

    public static void runtimeFormatLog(String tag, String format, Object... args) {
        formatLog(tag, format, args);
    }

    public static void timeCostLog(String tag, Object msg) {
        log(tag, msg);
    }
}
