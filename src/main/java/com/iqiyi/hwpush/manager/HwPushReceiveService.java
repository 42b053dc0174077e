/*
 * Receives HMS push events for the HW_PUSH channel. New tokens go to HwPushServiceManager. An
 * incoming message can carry a data payload and a notification payload, and each is handled in
 * turn the same way: initialise PushManager, parse with the HW type and the matching message type,
 * then broadcast the raw text to receivers in this app's package. Data messages are broadcast only
 * when MessageFilter does not reject their id, while notification bodies are always sent as a
 * click broadcast.
 */
package com.iqiyi.hwpush.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.iqiyi.push.PushManager;
import com.iqiyi.push.constant.PushConstants;
import com.iqiyi.push.filter.MessageFilter;
import com.iqiyi.push.log.PushLog;
import com.iqiyi.push.model.PushMessage;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;

public class HwPushReceiveService extends HmsMessageService {

	private final static PushType pushType = PushType.HW_PUSH;

    @Override
	public void onNewToken(String token) {
        PushLog.debug("HwPushReceiveService", "HW onNewToken = " + token);
		com.iqiyi.hwpush.manager.HwPushServiceManager.onReceiveToken(getApplicationContext(), token);
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {
		if (message.getData().length() > 0) {
            String pushMsg = message.getData();
            if (TextUtils.isEmpty(pushMsg)) {
                return;
            }
            PushLog.debug("HwPushReceiveService", "HW onPushMsg " + pushMsg);
            // PushManager is initialised before every parse because this service can receive
            // messages while the rest of the push stack is not yet set up.
            PushManager.INSTANCE.init(this, null);
            PushMessage pushChannelMessage = PushTypeUtils.INSTANCE.parseMessage(pushMsg, pushType, PushConstants.MessageType.MESSAGE_TYPE_PASS_THROUGH);
            // Filtering uses the parsed message's id, but the broadcast carries the original raw
            // string.
            if (!MessageFilter.getInstance().shouldFilter(this, pushChannelMessage.getId())) {
                sendPushBroadcast(this, pushMsg);
            }
		}

		if (message.getNotification() != null) {
			String notificationMsg = message.getNotification().getBody();
			PushLog.debug("HwPushReceiveService", "HW notification message " + notificationMsg);
            // An empty body ends the method; the data part above has already been handled by then.
            if (TextUtils.isEmpty(notificationMsg)) {
                return;
            }
            PushManager.INSTANCE.init(this, null);
            // The parsed result is not used; only the raw body is broadcast.
            PushTypeUtils.INSTANCE.parseMessage(notificationMsg, pushType, PushConstants.MessageType.MESSAGE_TYPE_NOTIFICATION);
            sendNotificationClick(this, notificationMsg);
		}
	}

    /**
     * setPackage limits delivery to this app. The type extra is the HW_PUSH value as a string, and
     * the action string is the only difference from the click broadcast below.
     */
    public static void sendPushBroadcast(Context context, String channelMsg) {
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG");
        intent.putExtra("msg", channelMsg);
        intent.putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendNotificationClick(Context context, String channelMsg) {
        PushLog.info("HwPushReceiveService", "sendNotificationMsgClick = " + channelMsg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        intent.putExtra("msg", channelMsg);
        intent.putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
