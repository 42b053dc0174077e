package org.velreren.android.corejar.utils;

import org.velreren.android.corejar.debug.DebugLog;

/** Player errors worth a record (e.g. the native kernel failing to load): written to the log. */
public class PlayerExceptionTools {

    private static final String TAG = "PlayerExceptionTools";

    public static void report(int type, String module, String reason) {
        DebugLog.e(TAG, "type=", type, " module=", module, " ", reason);
    }
}
