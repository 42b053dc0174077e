package com.iqiyi.psdk.base.switchlogin;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * The account pages' debug log.
 */
public class DebugLog2 {

    public static boolean isDebug() {
        return DebugLog.isDebug();
    }

    public static void log(String tag, Object... msg) {
        DebugLog.log(tag, msg);
    }

    public static void logDebug(String tag, Object... msg) {
        DebugLog.d(tag, msg);
    }
}
