package com.iqiyi.psdk.base.utils;

import android.util.Log;

/**
 * Debug log of the account SDK.
 */
public class PassportLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
