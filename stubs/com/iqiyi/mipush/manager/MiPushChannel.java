// Stand-in for the Xiaomi push channel (Xiaomi push is not served): this device has no Xiaomi push service.
package com.iqiyi.mipush.manager;

import android.content.Context;

public class MiPushChannel {

    public static void init(String appId, String appKey) {
    }

    public static void startWork(Context context) {
    }

    public static void stopWork(Context context) {
    }
}
