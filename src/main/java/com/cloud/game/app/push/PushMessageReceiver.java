/*
 * Subclasses the push library's receiver. Each overridden callback first calls the superclass
 * version and then logs the text. The three-argument a and b build a PushMessage from the text and
 * use it no further. c hands its built message to NotificationHelper.startNotificationActivity,
 * the four-argument a passes one to NotificationHelper.showPushNotification, and d only logs.
 */
package com.cloud.game.app.push;

import android.content.Context;
import android.util.Log;

import com.cloud.game.app.version.NotificationHelper;
import com.iqiyi.pushsdk.UniPushMessageReceiver;
import com.iqiyi.pushsdk.g;

public class PushMessageReceiver extends UniPushMessageReceiver {


    @Override
    public void a(Context context, String msg, String sdkType) {
        super.a(context, msg, sdkType);
        Log.d("UniPushMessageReceiver", "onMessage = " + msg);
        PushMessage.buildComPushMessage(msg, sdkType);
    }

    @Override
    public void b(Context context, String msg, String sdkType) {
        super.b(context, msg, sdkType);
        Log.d("UniPushMessageReceiver", "onNotificationArrived = " + msg);
        PushMessage.buildComPushMessage(msg, sdkType);
    }

    @Override
    public void c(Context context, String msg, String sdkType) {
        super.c(context, msg, sdkType);
        Log.d("UniPushMessageReceiver", "onNotificationClicked = " + msg);
        g.a(context, msg);
        // Built with the sdkType argument, so pecType stays null and appId and messageId stay 0.
        PushMessage message = PushMessage.buildComPushMessage(msg, sdkType);
        NotificationHelper.startNotificationActivity(context, message);
    }

    @Override
    public void d(Context context, String msg, String pecType) {
        super.d(context, msg, pecType);
        Log.d("UniPushMessageReceiver", "onPECMsgReceived, pec channel msg is: " + msg + " , pecType is: " + pecType);
    }

    @Override
    public void a(Context context, int appId, String msg, long messageId) {
        super.a(context, appId, msg, messageId);
        Log.d("UniPushMessageReceiver", "onIMPush, msg is: " + msg);
        // Carries the app id and message id; sdkType and pecType stay null.
        PushMessage message = PushMessage.buildIMPushMessage(appId, msg, messageId);
        NotificationHelper.showPushNotification(context, message);
    }
}
