/*
 * Creates the default push notification channel on Android 8.0 (API 26) and later, where
 * notification channels exist; on older versions it returns at once, and on later calls it finds
 * the channel registered and does nothing.
 */
package com.iqiyi.push.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * App-side setup of the push SDK: the notification channel push notifications are shown in.
 */
public class PushAppInitializer {

    static final String CHANNEL_ID = "push_default";

    public static void init(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With a null manager, setup is skipped; an existing channel is left as it is.
        if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
