package com.iqiyi.psdk.base.utils;

import android.util.Log;

/**
 * Logs an exception the account SDK carries on from.
 */
public class ExceptionUtils {

    public static void printStackTrace(Throwable e) {
        Log.w("PassportException", e);
    }
}
