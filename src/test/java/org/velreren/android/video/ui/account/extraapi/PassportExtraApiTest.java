/*
 * Signs a user in through LoginPresenterImpl against a local PassportServer, then checks that
 * PassportExtraApi.updateNicknameOrIntro changes the account's uname on that server. setUp stores
 * the server's base address under the passport base-URL key and seeds an account with a password;
 * tearDown stops the server. The login view and the callback both record into the shared events
 * list. await polls that list while draining the main looper, so each step waits for the first
 * event after the list was last cleared.
 */
package org.velreren.android.video.ui.account.extraapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.login.LoginPresenterImpl;
import com.iqiyi.passportsdk.login.contract.LoginView;
import com.iqiyi.passportsdk.stub.PassportServer;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile calls the account pages make through PassportExtraApi, against the sign-in server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportExtraApiTest {
    /**
     * Created fresh in setUp and stopped in tearDown, so each test starts with only the seeded
     * account.
     */
    private PassportServer server;
    /**
     * Both the login view and the callback add to this list; signIn clears it so the update's
     * outcome is the first entry.
     */
    private final List<String> events = new ArrayList<>();

    private final PassportCallback<String> callback = new PassportCallback<String>() {
        @Override
        public void onSuccess(String result) {
            events.add("success");
        }

        @Override
        public void onFailed(Object error) {
            events.add("failed");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new PassportServer();
        // Writes the local server's base address under the passport base-URL key before any
        // request is made.
        PassportPrefs.prefs().edit().putString(ResourceUrls.KEY_PASSPORT_BASE_URL, server.baseUrl()).commit();
        server.createAccount("13800000003", "before");
        // Gives the seeded account the password that signIn logs in with.
        server.accountOf("13800000003").put("passwd", "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void await() throws InterruptedException {
        // Runs at most 100 rounds of 20 ms, about two seconds, and stops at the first event. Each
        // round idles the main looper so callbacks posted there can run. If nothing arrives it
        // returns quietly and the assertion that follows fails instead.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void signIn() throws InterruptedException {
        // Only onLoginSuccess records anything. A failed or stalled login therefore shows up as
        // await running out its rounds.
        new LoginPresenterImpl(new LoginView() {
            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public void showNetworkError() {
            }

            @Override
            public void onLoginSuccess() {
                events.add("signed in");
            }

            @Override
            public void onLoginFailed(String code, String message) {
            }

            @Override
            public void onNewDeviceLogin() {
            }

            @Override
            public void handleLoginResponse(UserInfo2 verifyInfo) {
            }

            @Override
            public void handleAccountCode(String code, String message) {
            }
        }).login("86", "13800000003", "abc12345");
        await();
        // Drops the sign-in event so the update's result lands at index 0.
        events.clear();
    }

    @Test
    public void nicknameChangeReachesTheServer() throws Exception {
        signIn();
        PassportExtraApi.updateNicknameOrIntro("after", "", callback);
        await();
        assertEquals("success", events.get(0));
        // The server-side account's uname must now hold the new nickname instead of the seeded
        // one.
        assertEquals("after", server.accountOf("13800000003").getString("uname"));
    }
}
