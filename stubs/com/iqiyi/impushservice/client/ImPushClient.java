// Stand-in for the IM push client (its long connection to the push server is not reachable here): it never connects.
package com.iqiyi.impushservice.client;

import android.content.Context;

public class ImPushClient {

    public static void init(Context context) {
    }

    public static void prepare() {
    }

    public static void start(boolean force) {
    }

    public static void stop() {
    }

    /** Ready means connected to the push server, which never happens here. */
    public static boolean isReady() {
        return false;
    }
}
