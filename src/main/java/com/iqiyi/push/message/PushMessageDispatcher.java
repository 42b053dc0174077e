package com.iqiyi.push.message;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.pushservice.PushType;

/**
 * Hands the own push connection's messages to the app as the same broadcast the vendor channels
 * send.
 */
public class PushMessageDispatcher {

    /**
     * Messages sent to all devices carry ids with bit 62 set.
     */
    private static final long GLOBAL_MESSAGE_BIT = 1L << 62;

    public static boolean isGlobalMessage(long messageId) {
        return (messageId & GLOBAL_MESSAGE_BIT) != 0;
    }

    public static void dispatch(Context context, String msg, int channelId, long messageId, long time,
                                boolean isFromHistory, boolean isSyncMsg) {
        Intent intent = new Intent("com.iqiyi.pushsdk.PUSH_MSG");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(PushType.TIGASE_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
