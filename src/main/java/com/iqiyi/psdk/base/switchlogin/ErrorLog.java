/*
 * Writes caught exceptions to the Android log at warning level under one fixed tag. Every method
 * except the two-argument log ends in the one-argument log.
 */
package com.iqiyi.psdk.base.switchlogin;

import android.util.Log;

/**
 * Logs exceptions that the account SDK catches and carries on from.
 */
public class ErrorLog {
    private static final String TAG = "PassportError";

    public static void log(Throwable e) {
        Log.w(TAG, e);
    }

    /**
     * The caller's tag becomes the message text; the log tag stays "PassportError".
     */
    public static void log(String tag, Throwable e) {
        Log.w(TAG, tag, e);
    }

    public static void logError(Throwable e) {
        log(e);
    }

    public static void logException(Throwable e) {
        log(e);
    }

    public static void print(Throwable e) {
        log(e);
    }

    public static void printStackTrace(Throwable e) {
        log(e);
    }

    public static void record(Throwable e) {
        log(e);
    }
}
