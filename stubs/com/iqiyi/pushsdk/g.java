// Stand-in for the push SDK's click reporter (vendor push SDK, not served): there is no push server here, so a click is only logged.
package com.iqiyi.pushsdk;

import android.content.Context;
import android.util.Log;

public class g {

    /** Reports that the user opened the push message. */
    public static void a(Context context, String msg) {
        Log.d("PushSDK", "notification clicked: " + msg);
    }
}
