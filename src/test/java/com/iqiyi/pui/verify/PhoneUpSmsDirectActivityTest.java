/*
 * Drives PhoneUpSmsDirectActivity under Robolectric against a local PassportServer. setUp points
 * the passport base URL at that server and logs out. openForPhone registers an app for smsto
 * SENDTO intents, launches the screen with a phone bundle and waits for the SMS intent the screen
 * starts. The sign-in test hands that intent's body back to the server as a received SMS, then
 * pauses and resumes the screen so it checks again; the other test resumes without sending and
 * expects the screen to finish while still logged out. tearDown destroys the screen before
 * stopping the server.
 */
package com.iqiyi.pui.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.stub.PassportServer;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The up-SMS check as its own screen: the phone's SMS app is opened with the server's number and
 * text, and once that SMS has arrived the user is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneUpSmsDirectActivityTest {
    private static final String PHONE = "13800000051";
    private PassportServer server;

    @Before
    public void setUp() throws Exception {
        server = new PassportServer();
        // Clearing the prefs drops any base URL or state left by an earlier test; commit writes
        // synchronously, so the screen reads this server's URL on its first request.
        PassportPrefs.prefs().edit().clear().putString(ResourceUrls.KEY_PASSPORT_BASE_URL, server.baseUrl()).commit();
        // Starting logged out makes the isLogin checks meaningful.
        CurrentUserHolder.logout();
    }

    @After
    public void tearDown() {
        // Destroying the screen stops its poll timer, so no query or toast outlives the test.
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
        CurrentUserHolder.logout();
    }

    /**
     * Polls at most 150 times with 20 ms sleeps, about 3 seconds, running queued main-looper tasks
     * between tries so callbacks posted by background work are delivered. On timeout it returns
     * without error and leaves the caller's assertions to fail.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Set by openForPhone and destroyed in tearDown; stays null if a test fails before the launch.
     */
    private ActivityController<PhoneUpSmsDirectActivity> controller;

    /** Opens the screen for the phone; returns the SMS the phone's app was asked to send. */
    private Intent openForPhone() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Registers a component that handles SENDTO with the smsto scheme in the default category,
        // so an SMS-compose intent resolves to an app in the shadow package manager.
        ComponentName smsApp = new ComponentName("com.example.sms", "com.example.sms.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(smsApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("smsto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(smsApp, filter);

        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", PHONE);
        bundle.putString("areaCode", "86");
        bundle.putInt("page_action_vcode", 4);
        // The screen's arguments travel as one bundle under key_bundle.
        Intent intent = new Intent(app, PhoneUpSmsDirectActivity.class).putExtra("key_bundle", bundle);
        controller = Robolectric.buildActivity(PhoneUpSmsDirectActivity.class, intent).setup();
        final Intent[] sms = new Intent[1];
        // The SMS intent can be started after asynchronous work, so the started activities are
        // polled; the one-element array lets the lambda keep the intent it found.
        await(() -> (sms[0] = shadowOf(app).getNextStartedActivity()) != null);
        return sms[0];
    }

    @Test
    public void theSmsSentFromThePhonesAppSignsTheUserIn() throws Exception {
        Intent sms = openForPhone();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:1069000000", sms.getDataString());
        String text = sms.getStringExtra("sms_body");
        // Only the length of the body is fixed, so any six-character text the server issues
        // passes.
        assertEquals(6, text.length());

        // Marks the SMS as received by the server before the screen next checks.
        server.receiveUpSms(PHONE, text);
        // Pausing and resuming mimics the user coming back from the SMS app, which makes the
        // screen check again.
        controller.pause().resume();
        await(PassportManager::isLogin);

        assertTrue(PassportManager.isLogin());
        assertEquals(PHONE, CurrentUserHolder.getCurrentUser().getUserPhoneNum());
    }

    @Test
    public void comingBackWithoutSendingEndsTheCheck() throws Exception {
        openForPhone();

        // Coming back with no SMS received on the server ends the check instead of signing in.
        controller.pause().resume();
        await(() -> controller.get().isFinishing());

        assertTrue(controller.get().isFinishing());
        assertFalse(PassportManager.isLogin());
    }
}
