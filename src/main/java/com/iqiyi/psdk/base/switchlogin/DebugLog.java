/*
 * Forwards the account pages' debug check and log calls to the core library's DebugLog class of
 * the same name, adding no logic.
 */
package com.iqiyi.psdk.base.switchlogin;

/**
 * The account pages' debug log.
 */
public class DebugLog {

    public static boolean isDebug() {
        return org.velreren.android.corejar.debug.DebugLog.isDebug();
    }

    public static void log(String tag, Object... msg) {
        org.velreren.android.corejar.debug.DebugLog.log(tag, msg);
    }

    /**
     * Maps to the core class's d method, while log maps to its log method.
     */
    public static void logDebug(String tag, Object... msg) {
        org.velreren.android.corejar.debug.DebugLog.d(tag, msg);
    }
}
