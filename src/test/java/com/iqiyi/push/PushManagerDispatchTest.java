/*
 * Checks how PushManager.dispatchMessage routes messages with TIGASE_PUSH and PEC enabled, by
 * reading the list of broadcasts Robolectric records for the application. The steps run against
 * one singleton and compare against a count taken earlier, so they depend on running in this
 * order.
 */
package com.iqiyi.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.push.prefs.PushPrefs;
import com.iqiyi.pushservice.PushType;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushManagerDispatchTest {

    private static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void ownChannelMessagesAreBroadcastUnlessPecOrNotificationsOff() {
        Application app = RuntimeEnvironment.getApplication();
        // startWork gives the singleton the application before any message is dispatched.
        PushManager.INSTANCE.startWork(app);
        PushManager.INSTANCE.setPushType(Arrays.asList(PushType.TIGASE_PUSH, PushType.PEC));

        PushManager.INSTANCE.dispatchMessage(7L, 1, "{\"id\":\"7\"}", 0L, false, false);
        // The newest broadcast is the last one in the recorded list.
        Intent push = broadcasts().get(broadcasts().size() - 1);
        assertEquals("com.iqiyi.pushsdk.PUSH_MSG", push.getAction());
        assertEquals("{\"id\":\"7\"}", push.getStringExtra("msg"));
        // The type extra carries the enabled channel's numeric value as a string.
        assertEquals(String.valueOf(PushType.TIGASE_PUSH.value()), push.getStringExtra("type"));

        // A global message id is remembered.
        long global = (1L << 62) | 9L;
        // Bit 62 set plus 9 gives 4611686018427387913; the test checks only that this id is stored
        // unchanged in PushPrefs.
        PushManager.INSTANCE.dispatchMessage(global, 1, "{\"id\":\"9\"}", 0L, false, false);
        assertEquals(global, PushPrefs.getGlobalMessageId(app));

        // PEC messages go to the PEC channel, not to the app.
        int count = broadcasts().size();
        // A payload with a pec_type field adds no broadcast, so the count taken just before stays
        // equal.
        PushManager.INSTANCE.dispatchMessage(10L, 1, "{\"pec_type\":\"1\"}", 0L, false, false);
        assertEquals(count, broadcasts().size());

        // With notifications switched off nothing is broadcast.
        PushManager.INSTANCE.enableNotification(false);
        PushManager.INSTANCE.dispatchMessage(11L, 1, "{\"id\":\"11\"}", 0L, false, false);
        // The same count as before shows the switched-off notification setting blocked an ordinary
        // message.
        assertEquals(count, broadcasts().size());
    }
}
