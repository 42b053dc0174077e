// Stand-in for the unified push SDK's message receiver (vendor push SDK, not served): turns the SDK's broadcasts into the receiver's callbacks.
package com.iqiyi.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Actions (extras): MESSAGE, NOTIFICATION_ARRIVED, NOTIFICATION_CLICKED ("msg", "sdk_type"),
 * PEC_MESSAGE ("msg", "pec_type"), IM_PUSH ("app_id", "msg", "message_id"), each prefixed with
 * "com.iqiyi.pushsdk.".
 */
public class UniPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.iqiyi.pushsdk.MESSAGE";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.iqiyi.pushsdk.NOTIFICATION_ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.iqiyi.pushsdk.NOTIFICATION_CLICKED";
    public static final String ACTION_PEC_MESSAGE = "com.iqiyi.pushsdk.PEC_MESSAGE";
    public static final String ACTION_IM_PUSH = "com.iqiyi.pushsdk.IM_PUSH";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        String msg = intent.getStringExtra("msg");
        switch (action) {
            case ACTION_MESSAGE:
                a(context, msg, intent.getStringExtra("sdk_type"));
                break;
            case ACTION_NOTIFICATION_ARRIVED:
                b(context, msg, intent.getStringExtra("sdk_type"));
                break;
            case ACTION_NOTIFICATION_CLICKED:
                c(context, msg, intent.getStringExtra("sdk_type"));
                break;
            case ACTION_PEC_MESSAGE:
                d(context, msg, intent.getStringExtra("pec_type"));
                break;
            case ACTION_IM_PUSH:
                a(context, intent.getIntExtra("app_id", 0), msg, intent.getLongExtra("message_id", 0L));
                break;
            default:
                break;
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
