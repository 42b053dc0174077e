// Stand-in for the unified push SDK's message receiver (vendor push SDK, not served): turns the push services' broadcasts into the receiver's callbacks.
package com.iqiyi.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The tree's push services broadcast to the app "com.iqiyi.pushsdk.PUSH_MSG" (a message) and
 * "com.iqiyi.pushsdk.PUSH_MSG.notification_click" (a tapped notification), extras "msg" and
 * "type" (the vendor push type, handed on as the sdk type).
 */
public class UniPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MSG = "com.iqiyi.pushsdk.PUSH_MSG";
    public static final String ACTION_NOTIFICATION_CLICK = "com.iqiyi.pushsdk.PUSH_MSG.notification_click";

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getStringExtra("msg");
        String type = intent.getStringExtra("type");
        if (ACTION_PUSH_MSG.equals(intent.getAction())) {
            a(context, msg, type);
        } else if (ACTION_NOTIFICATION_CLICK.equals(intent.getAction())) {
            c(context, msg, type);
        }
    }

    /** A pass-through message. */
    public void a(Context context, String msg, String sdkType) {
    }

    /** A notification was shown. */
    public void b(Context context, String msg, String sdkType) {
    }

    /** A notification was tapped. */
    public void c(Context context, String msg, String sdkType) {
    }

    /** A message of the PEC channel. */
    public void d(Context context, String msg, String pecType) {
    }

    /** An IM push. */
    public void a(Context context, int appId, String msg, long messageId) {
    }
}
