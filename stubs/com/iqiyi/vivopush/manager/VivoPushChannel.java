// Stand-in for the vivo push channel (vivo push is not served): this device has no vivo push service.
package com.iqiyi.vivopush.manager;

import android.content.Context;

public class VivoPushChannel {

    public static void init() {
    }

    public static void startWork(Context context) {
    }

    public static void stopWork(Context context) {
    }
}
