/*
 * Opens PassportTestActivity with a user already signed in. Its login button text must follow the
 * passport state, and the menu's sign-out item must end the login. setUp points the passport prefs
 * at a local PassportServer, creates an account there and signs in with that account's cookie,
 * pumping the main looper until onSuccess fires. tearDown logs out, disables switch login, clears
 * the prefs and stops the server.
 */
package org.velreren.android.video.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.stub.PassportServer;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.psdk.base.switchlogin.SwitchLoginHelper;
import com.iqiyi.psdk.res.PassportResources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The passport debug screen, opened as a host would (no caller in the app): it shows the login
 * state and signs the user out from its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportTestActivityTest {
    private PassportServer server;
    /**
     * A one-element array, so the anonymous callback can set the flag that the polling loop reads.
     */
    private final boolean[] signedIn = new boolean[1];

    @Before
    public void setUp() throws Exception {
        server = new PassportServer();
        // Clearing first drops prefs left by an earlier test. commit writes synchronously, so the
        // base URL is in place before the login request is made.
        PassportPrefs.prefs().edit().clear().putString(ResourceUrls.KEY_PASSPORT_BASE_URL, server.baseUrl()).commit();
        CurrentUserHolder.loginByToken(server.createAccount("13800000071", "tester"), new LoginCallback() {
            @Override
            public void onSuccess() {
                signedIn[0] = true;
            }

            @Override
            public void onFailed(String code, String failReason) {
            }

            @Override
            public void onNetworkError() {
            }
        });
        // Polls at most 150 times at 20 ms each, about three seconds, and stops early once
        // onSuccess has run. A login that never succeeds is not asserted here; it only shows up in
        // the test.
        for (int i = 0; i < 150 && !signedIn[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() {
        CurrentUserHolder.logout();
        SwitchLoginHelper.instance.setEnabled(false);
        PassportPrefs.prefs().edit().clear().commit();
        server.stop();
    }

    /**
     * Pumps the main looper 50 times at 20 ms each, about one second, with no condition to end
     * early.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsTheLoginStateAndSignsOutFromItsMenu() throws Exception {
        ActivityController<PassportTestActivity> controller = Robolectric.buildActivity(PassportTestActivity.class).setup();
        PassportTestActivity activity = controller.get();
        // The screen refreshes the user (and then renews the cookie) on opening: let both answers
        // come back before signing out, so neither signs the user in again afterwards.
        settle();
        Button login = activity.findViewById(PassportResources.IdRes.bt_login);
        // The button shows the signed-in label before sign-out and is compared to it exactly.
        assertEquals("查看用户信息", login.getText().toString());

        GridView menu = activity.findViewById(PassportResources.IdRes.gv_main);
        // The test expects the menu item at position 4, with id 4, to sign the user out. A single
        // idle is enough for the label to change.
        menu.performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PassportManager.isLogin());
        assertEquals("未登录", login.getText().toString());
        // Drives the activity through the rest of its lifecycle so it is torn down before tearDown
        // logs out.
        controller.pause().stop().destroy();
    }
}
