package com.iqiyi.psdk.base.utils;

import android.util.Log;

/**
 * Debug log of the account SDK's base layer.
 */
public class PsdkLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
