// Stand-in for the OPPO (heytap) push SDK's client (not served): this device has no OPPO push service, so registration is answered with an error.
package com.heytap.mcssdk;

import android.content.Context;

import com.heytap.mcssdk.c.b_2;

public class a_2 {

    /** The error code the stand-in answers a registration with: no push service on the device. */
    public static final int CODE_SERVICE_UNAVAILABLE = -2;
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    /** Registers with the app key and secret; the answer goes to the callback. */
    public void a(Context context, String appKey, String appSecret, b_2 callback) {
        callback.a(CODE_SERVICE_UNAVAILABLE, "push service unavailable");
    }

    /** Unregisters. */
    public void e() {
    }
}
