/*
 * Turns a throwable into its printed stack trace text through Android's Log.
 */
package com.iqiyi.hotfix.util;

import android.util.Log;

public class StackTraceUtils {

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
