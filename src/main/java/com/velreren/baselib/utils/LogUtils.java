package com.velreren.baselib.utils;

import org.velreren.android.corejar.debug.DebugLog;

/** Logs a message built only when the debug log is on. */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void log(DebugLog.IGetLog log) {
        if (DebugLog.isDebug()) {
            DebugLog.log(TAG, log);
        }
    }
}
