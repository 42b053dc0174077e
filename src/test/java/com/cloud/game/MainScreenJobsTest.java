/*
 * Signs a user in through the passport SDK's login presenter against a local PassportServer, turns
 * on the sign reminder and moves the emulated clock a day forward. It then starts
 * CloudGameMainActivity and checks that the reminder dialog appears and that its right button
 * starts UserSignActivity. A new AppRunner is made before each test and stopped after it. The
 * finally block signs the user out and stops the passport server, so later tests start signed out
 * even when an assertion fails.
 */
package com.cloud.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.cloud.game.app.passport.PassportUtils;
import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.activity.CloudGameMainActivity;
import com.cloud.game.cloudgame.activity.UserSignActivity;
import com.cloud.game.cloudgame.utils.SpUtils;
import com.iqiyi.passportsdk.login.LoginPresenterImpl;
import com.iqiyi.passportsdk.login.contract.LoginView;
import com.iqiyi.passportsdk.stub.PassportServer;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;


/**
 * The main screen's daily sign reminder for a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudApplication.class)
public class MainScreenJobsTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Polls every dialog shown so far for one that is still showing and whose visible text
     * contains the given text, idling the app and sleeping 50 ms between rounds. After 200 rounds,
     * about 10 s of sleep, it returns null, which the caller turns into a failure with
     * assertNotNull.
     */
    private static Dialog dialogShowing(String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && AppRunner.visibleText(dialog.getWindow().getDecorView()).contains(text)) {
                    return dialog;
                }
            }
            AppRunner.idle();
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void aSignedInUserNotSignedTodayIsRemindedAndSentToTheSignPage() throws Exception {
        PassportServer passport = new PassportServer();
        try {
            // The base URL is written before the login so that the presenter's requests go to the
            // local server.
            PassportPrefs.prefs().edit().putString(ResourceUrls.KEY_PASSPORT_BASE_URL, passport.baseUrl()).commit();
            passport.createAccount("13800000003", "player");
            passport.accountOf("13800000003").put("passwd", "abc12345");
            // The login view is a proxy that answers every call with null, because the test checks
            // only the login's effect on the current user.
            new LoginPresenterImpl((LoginView) java.lang.reflect.Proxy.newProxyInstance(LoginView.class.getClassLoader(),
                    new Class<?>[]{LoginView.class}, (proxy, method, args) -> null)).login("86", "13800000003", "abc12345");
            // Waits at most 100 rounds of 20 ms, about 2 s, for the login to reach the current
            // user.
            for (int i = 0; i < 100 && !CurrentUserHolder.isLogin(); i++) {
                AppRunner.idle();
                Thread.sleep(20);
            }
            assertTrue(PassportUtils.isLoggedIn());
            SpUtils.getInstance().putBoolean("SIGN_NOTICE_KEY", true);
            // The emulated clock starts on the epoch's day, the day a never-shown reminder counts as shown.
            ShadowSystemClock.advanceBy(Duration.ofDays(1));

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudGameMainActivity.class);
            CloudGameMainActivity main = (CloudGameMainActivity) app.start(intent);
            Dialog reminder = dialogShowing("签到领福利~");
            assertNotNull("sign reminder shown", reminder);
            // The started intent is read from main's shadow and is not followed, so only the
            // target class name is checked.
            reminder.findViewById(R.id.btn_common_dialog_right).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(UserSignActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            PassportUtils.logout();
            passport.stop();
        }
    }
}
