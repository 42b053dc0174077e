package com.iqiyi.passportsdk.utils;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * The sign-in SDK's log, written to the debug log.
 */
public class LogUtils {
    private static final String TAG = "PassportLog";
    private static final LogUtils INSTANCE = new LogUtils();

    public static LogUtils getInstance() {
        return INSTANCE;
    }

    public static void log(String tag, Object... msg) {
        DebugLog.log(tag, msg);
    }

    /** Logs the format filled with the arguments, such as "took %d ms". */
    public static void logFormat(String tag, String format, Object... args) {
        if (DebugLog.isDebug()) {
            DebugLog.log(tag, String.format(format, args));
        }
    }

    public void log(String msg) {
        log(TAG, msg);
    }

    public void addLog(String msg) {
        log(TAG, msg);
    }
}
