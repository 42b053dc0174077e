/*
 * Publishes queue progress in two ways: a broadcast limited to the app's own package, carrying the
 * game id, status and icon as extras, and a single notification slot that is reposted or cleared.
 * notifyQueueStatus and showKickOffNotification both build the broadcast through buildIntent and
 * post through notify. Those posts share NOTIFICATION_ID, so each new text replaces the last.
 */
package com.iqiyi.cloudgame.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.cloudgame.entity.GamePlayEntity;
import com.iqiyi.cloudgame.utils.WaitTextUtil;

/**
 * Tells the app about the queue: a broadcast "com.iqiyi.cloudgame.queue" (read by the app's queue
 * float view and by CGBroadcastReceiver) and a notification. Status 0 is waiting, 1 is a cloud
 * phone kept for the player for remainTime seconds, 2 is the queue ended, 3 is a message to show.
 */
public class GameQueueStarter {
    public static final String ACTION_QUEUE = "com.iqiyi.cloudgame.queue";
    private static final String CHANNEL_ID = "cloud_game_queue";
    /**
     * One fixed id keeps at most one queue notification from this class on screen; notify replaces
     * it and status 2 cancels it.
     */
    private static final int NOTIFICATION_ID = 124200;

    public static void notifyQueueStatus(Context context, GamePlayEntity entity, int status, long remainTime) {
        if (context == null || entity == null) {
            return;
        }
        // Every extra goes out as a String, including the status, wait count and remaining
        // seconds, so receivers must parse them back into numbers.
        context.sendBroadcast(buildIntent(context, entity, String.valueOf(status))
                .putExtra("wait_num", String.valueOf(entity.getWaitNum()))
                .putExtra("remain_time", String.valueOf(remainTime)));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The broadcast has already gone out for status 2 before this return, so listeners still
        // learn the queue ended while the notification is only removed.
        if (status == 2) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        // Status 1 puts the remaining seconds into the text; status 0 and any other value use the
        // wait text built from the entity.
        String text = status == 1 ? "排队成功，请在" + remainTime + "秒内进入游戏" : WaitTextUtil.getWaitText(entity);
        notify(context, entity, text);
    }

    public static void showKickOffNotification(Context context, GamePlayEntity entity, String content) {
        if (entity != null) {
            // With a null entity no broadcast is sent, but the notification is still posted, with
            // the default title.
            context.sendBroadcast(buildIntent(context, entity, "3").putExtra("toast_msg", content));
        }
        notify(context, entity, content);
    }

    private static Intent buildIntent(Context context, GamePlayEntity entity, String status) {
        return new Intent(ACTION_QUEUE)
                .setPackage(context.getPackageName())
                .putExtra("game_id", entity.getGameId())
                .putExtra("game_status", status)
                .putExtra("game_icon", entity.getAppCover());
    }

    private static void notify(Context context, GamePlayEntity entity, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists only updates it, so this runs on every post; low
        // importance plus setOnlyAlertOnce keep repeated updates quiet.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "云游戏排队", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(entity != null && entity.getGameName() != null ? entity.getGameName() : "云游戏")
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
