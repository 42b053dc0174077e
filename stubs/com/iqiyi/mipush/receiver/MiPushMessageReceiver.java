// Stand-in for the Xiaomi push receiver (Xiaomi push is not served): it keeps the callback it is given.
package com.iqiyi.mipush.receiver;

public class MiPushMessageReceiver {

    private static volatile MiPushCallback sCallback;

    public static void setCallback(MiPushCallback callback) {
        sCallback = callback;
    }
}
