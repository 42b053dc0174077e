/*
 * Writes trace lines for the web container to DebugLog.d under one tag. traceUrl and traceResult
 * go through trace(key, value), so each prints as key, ": ", value.
 */
package com.iqiyi.webcontainer.conf;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Trace of what the web container does: urls loaded, JS calls and their results.
 */
public class WebContainerTracer {
    private static final String TAG = "WebContainerTracer";

    public static void trace(String key, String value) {
        DebugLog.d(TAG, key, ": ", value);
    }

    public static void trace(String value) {
        DebugLog.d(TAG, value);
    }

    public static void traceUrl(String url) {
        trace("url", url);
    }

    /**
     * Logs the function name, callback handle and arguments together in one DebugLog.d call.
     */
    public static void traceInvoke(String func, int callbackHandle, String arguments) {
        DebugLog.d(TAG, "invoke ", func, " handle ", callbackHandle, " arguments ", arguments);
    }

    public static void traceResult(String key, String result) {
        trace(key, result);
    }
}
