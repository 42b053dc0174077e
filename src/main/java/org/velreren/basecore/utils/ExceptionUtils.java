/*
 * Sends a throwable to DebugLog's error log, under the caller's tag or this class's own.
 */
package org.velreren.basecore.utils;

import org.velreren.android.corejar.debug.DebugLog;

public class ExceptionUtils {
    private static final String TAG = "ExceptionUtils";

    public static void printStackTrace(Throwable throwable) {
        printStackTrace(TAG, throwable);
    }

    public static void printStackTrace(String tag, Throwable throwable) {
        DebugLog.e(tag, throwable);
    }
}
