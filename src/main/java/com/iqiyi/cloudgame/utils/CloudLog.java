package com.iqiyi.cloudgame.utils;

import com.iqiyi.cloudgame.api.EffectReporter;
import com.iqiyi.cloudgame.entity.MapBuilder;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Log of one game session. pingback sends the session's result to the stats server.
 */
public class CloudLog {
    private static final String TAG = "CloudLog";

    public static void log(String msg) {
        DebugLog.i(TAG, msg);
    }

    /**
     * Sends the session's result (for example "error") for the given manufacturer. isEnd marks the
     * last result of the session and success tells a good result from a failed one; extra, when
     * given, is added to the error text.
     */
    public static void pingback(int manufacturer, String result, boolean isEnd, boolean success, Object extra) {
        log("pingback manufacturer=" + manufacturer + ",result=" + result + ",end=" + isEnd + ",success=" + success);
        String error = success ? null : (extra != null ? result + ":" + extra : result);
        EffectReporter.report(new MapBuilder().manufacturer(manufacturer).status(isEnd ? 1 : 0).error(error));
    }

    public static void release() {
        log("session released");
    }
}
