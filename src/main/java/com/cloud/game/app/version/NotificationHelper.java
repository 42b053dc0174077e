/*
 * Shows push-message notifications that open NotificationActivity and carry the message's extra
 * info. showNotification first makes sure the notification manager is cached and the channel
 * exists, then builds and posts the notification. startNotificationActivity opens the same screen
 * directly with the same extra. All state is one static NotificationManager, fetched lazily.
 */
package com.cloud.game.app.version;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.cloud.game.app.NotificationActivity;
import com.cloud.game.app.R;
import com.cloud.game.app.push.PushMessage;

public class NotificationHelper {

    /**
     * Cached the first time initChannel runs and reused afterwards.
     */
    private static NotificationManager manager;

    private static void initChannel(Context context) {

        if (manager == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Channels exist only on API 26 and above. The id must match the channel id given to the
        // builder in showNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every showNotification; creating a channel whose id already exists is
            // allowed by the platform.
            createChannel(context, "CloudGameNotification", "云游戏通知栏", NotificationManager.IMPORTANCE_MAX);
        }
    }

    /**
     * 推送消息
     */
    public static void showPushNotification(Context context, PushMessage pushMessage) {
        // A null message shows nothing.
        if (pushMessage != null) {
            showNotification(context, pushMessage.getTitle(), pushMessage.getContent(), pushMessage.getImageUrl(), pushMessage.getExinfo());
        }
    }

    public static void showNotification(Context context, String title, String content, String imageUrl,  String extInfo) {
        initChannel(context);
        Intent intent1 = new Intent(context, NotificationActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent1.putExtra("NotificationMessage", extInfo);

        // Request code 1000 stays fixed, so with FLAG_UPDATE_CURRENT each new notification
        // replaces the extras held by the earlier pending intent. FLAG_IMMUTABLE keeps the intent
        // from being changed by whoever receives it.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1000, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, "CloudGameNotification")
                .setAutoCancel(true)
                .setTicker("示例云游戏")
                .setContentTitle(TextUtils.isEmpty(title) ? "" : title)
                .setContentText(TextUtils.isEmpty(content) ? "" : content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(Notification.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentIntent(contentIntent)
                .build();
        if (manager != null) {
            // The id is always 1, so each push replaces the notification shown before it.
            manager.notify(1, notification);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void createChannel(Context context, String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.enableLights(true);
        channel.setLightColor(context.getResources().getColor(R.color.color_0BBE06));
        channel.enableVibration(true);
        channel.setImportance(importance);
        // Private visibility hides the notification's content on a secure lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel.setBypassDnd(true);
        channel.setShowBadge(true);
        manager.createNotificationChannel(channel);
    }

    /**
     * 跳转推送消息的显示页面
     */
    public static void startNotificationActivity(Context context, PushMessage pushMessage) {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Unlike showPushNotification, this method reads pushMessage without a null check, so the
        // caller must pass a non-null message.
        intent.putExtra("NotificationMessage", pushMessage.getExinfo());
        context.startActivity(intent);
    }
}
