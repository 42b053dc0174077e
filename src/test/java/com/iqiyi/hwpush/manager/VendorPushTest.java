/*
 * Drives the Huawei HMS receive service and the OPPO callback. It checks that tokens, data
 * messages and notifications become the app's push broadcasts with the expected actions, extras,
 * type codes and package. Broadcasts accumulate in the shadow application's list, so the test
 * takes counts beforehand and indexes from them. It also checks that a repeated message id is
 * dropped, and that a notification broadcast ends in the app's notification page starting.
 */
package com.iqiyi.hwpush.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.push.RemoteMessage;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.oppopush.callback.OpPushCallback;
import com.iqiyi.push.PushManager;
import com.iqiyi.pushservice.PushType;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VendorPushTest {

    /**
     * Returns every broadcast sent so far in the test, oldest first.
     */
    private static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void hmsTokenMessagesAndNotificationsBecomePushBroadcasts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HCSDK.INSTANCE.init(new HCConfig().setUniqueId("device-1"));
        PushManager.INSTANCE.init(app, null);
        // Acts as a barrier: get() blocks until this no-op runs on the SDK executor, after
        // anything that init submitted before it.
        HCSDK.INSTANCE.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        // Sets which push channels are active before the vendor callbacks run.
        PushManager.INSTANCE.setPushType(Arrays.asList(PushType.TIGASE_PUSH, PushType.HW_PUSH, PushType.OP_PUSH));

        HwPushReceiveService service = Robolectric.buildService(HwPushReceiveService.class).create().get();
        service.onNewToken("hw-token");
        // The newest broadcast must be the token one, with the raw token in "msg" and type "5" for
        // the HMS channel.
        Intent token = broadcasts().get(broadcasts().size() - 1);
        assertEquals("com.iqiyi.pushsdk.TOKEN_MSG", token.getAction());
        assertEquals("hw-token", token.getStringExtra("msg"));
        assertEquals("5", token.getStringExtra("type"));

        // A data message (a JSON array on the HMS channel) is broadcast once; the same id again is
        // dropped.
        int before = broadcasts().size();
        String data = "[{\"id\":\"m-1\",\"title\":\"New game\"}]";
        // One delivery gives exactly one broadcast. It is addressed to the app's own package and
        // carries the data unchanged.
        service.onMessageReceived(new RemoteMessage(data, null));
        assertEquals(before + 1, broadcasts().size());
        Intent push = broadcasts().get(before);
        assertEquals("com.iqiyi.pushsdk.PUSH_MSG", push.getAction());
        assertEquals(data, push.getStringExtra("msg"));
        assertEquals(app.getPackageName(), push.getPackage());
        // The same id "m-1" a second time must not add a broadcast.
        service.onMessageReceived(new RemoteMessage(data, null));
        assertEquals(before + 1, broadcasts().size());

        // A message with a notification body is broadcast under the notification_click action
        // instead of the plain message action.
        service.onMessageReceived(new RemoteMessage("", new RemoteMessage.Notification("{\"id\":\"n-1\"}")));
        assertEquals("com.iqiyi.pushsdk.PUSH_MSG.notification_click", broadcasts().get(before + 1).getAction());
        // The app's push receiver (declared for these broadcasts) opens its notification page.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.cloud.game.app.NotificationActivity", opened.getComponent().getClassName());

        // OPPO registration success sends its register id as the token.
        new OpPushCallback(app).a(0, "op-register-id");
        // The newest broadcast carries the OPPO register id as its message, with type "8".
        Intent opToken = broadcasts().get(broadcasts().size() - 1);
        assertEquals("op-register-id", opToken.getStringExtra("msg"));
        assertEquals("8", opToken.getStringExtra("type"));
        // A failed registration sends nothing.
        int count = broadcasts().size();
        new OpPushCallback(app).a(-2, "push service unavailable");
        // The count must be unchanged after the failing call.
        assertEquals(count, broadcasts().size());
    }
}
