/*
 * Keeps one process-wide instance that holds the credentials set by init. start creates a
 * notification channel on API 26 and later, then passes the context, the credentials and a new
 * OpPushCallback to the SDK call. stop makes a single SDK call. init must run before start: empty
 * credentials make start log and return without contacting the SDK.
 */
package com.iqiyi.oppopush.manager;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.mcssdk.a_2;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.oppopush.callback.OpPushCallback;
import com.iqiyi.push.log.PushLog;

/**
 * Oppo推送管理类
 */
public class OpPushServiceManager {

    /**
     * Created eagerly. The static methods share its credential fields.
     */
    private static final OpPushServiceManager instance = new OpPushServiceManager();
    //Oppo推送的appKey和appSecret
    private String appKey;
    private String appSecret;
    
    public static void init(String appKey, String appSecret){
        instance.storeCredentials(appKey, appSecret);
        // Only whether each value is empty is logged, never the values themselves.
        L.d("[OpPushServiceManager] appKey isEmpty: " +  TextUtils.isEmpty(appKey) + ", appSecret isEmpty: " +  TextUtils.isEmpty(appSecret));
    }

    public static void start(Context context){
        PushLog.log(OpPushServiceManager.class,"startWork");
        // The channel is created before the SDK call, each time start runs.
        NotificationChannelHelper.createChannels(context);
        instance.startOPush(context);

    }
    
    public static void stop(){
        PushLog.log(OpPushServiceManager.class,"stopWork");
        instance.stopOPush();
    }

    private OpPushServiceManager(){
    }

    private void storeCredentials(String appKey, String appSecret){
        this.appKey = appKey;
        this.appSecret = appSecret;

    }
    
    private void startOPush(Context context) {
        if (context == null) {
            PushLog.log(OpPushServiceManager.class,"startOPush, context empty error");
            return;
        }
        String appKey = this.appKey;
        String appSecret = this.appSecret;
        // If either value is empty, for example when start is called before init, the method logs
        // and returns without calling the SDK.
        if (TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(appKey)) {
            PushLog.log(OpPushServiceManager.class,"startOPush, param error");
            return;
        }
        // A new callback is built on every start, bound to the context passed in.
        com.heytap.mcssdk.a_2.a().a(context, appKey, appSecret, new OpPushCallback(context));
    }

    private void stopOPush() {
        a_2.a().e();
    }

    public static class NotificationChannelHelper {

        private static NotificationManager notificationManager;

        public static void createChannels(Context context) {

            // Notification channels exist only from API 26. On earlier versions this method does
            // nothing, and createChannel repeats the same check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 创建推送标通知渠道
                createChannel(context, "pushChannelNormalId", "常规推送", "pushChannelGroupId", "推送消息");
            }
        }

        private static void createChannel(Context context, String channelId, String channelName, String channelGroupId, String channelGroupName) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannelGroup group = new NotificationChannelGroup(channelGroupId, channelGroupName);
                getNotificationManager(context).createNotificationChannelGroup(group);

                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setGroup(channelGroupId);
                getNotificationManager(context).createNotificationChannel(channel);
            }
        }

        private static NotificationManager getNotificationManager(Context context) {
            // Double-checked locking builds the manager once and caches it statically. Later calls
            // reuse the manager obtained from the first context.
            if (notificationManager == null) {
                synchronized (NotificationChannelHelper.class) {
                    if (notificationManager == null) {
                        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    }
                }
            }
            return notificationManager;
        }
    }
}
