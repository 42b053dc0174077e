/*
 * Static logging helpers over android.util.Log that send messages to separate tags for HTTP
 * monitoring, common delivery and business tracing. The error and debug methods write only while
 * debugEnabled is true. info writes unconditionally under its own tag, and warn and verbose
 * discard their argument.
 */
package com.velreren.qyapm.agent.android.log;

import android.util.Log;

public class AgentLog {
    /**
     * Private, with no setter in this class, so it keeps its initial false.
     */
    private static boolean debugEnabled = false;

    public static void error(String msg) {
        if (debugEnabled) {
            Log.e("apm-httpapm", msg);
        }
    }

    public static void errorDeliver(String msg) {
        if (debugEnabled) {
            Log.e("apm-common-deliver", msg);
        }
    }

    public static void warn(String msg) {
    }

    public static void info(String msg) {
        Log.i("wapm", msg);
    }


    public static void verbose(String msg) {
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void debug(String msg) {
        if (debugEnabled) {
            Log.d("apm-httpapm", msg);
        }
    }

    public static void debugBiz(String msg) {
        if (AgentLog.isDebugEnabled()) {
            Log.d("apm-biztrace", msg);
        }
    }

    public static void errorBiz(String msg) {
        if (debugEnabled) {
            Log.e("apm-biztrace", msg);
        }
    }

}
