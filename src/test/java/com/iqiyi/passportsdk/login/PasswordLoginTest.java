/*
 * Drives password login through LoginPresenterImpl against a local PassportServer and checks the
 * outcome. Each LoginView callback is recorded as a string in events, so tests assert on the first
 * callback the presenter makes. setUp points the passport base URL preference at that server and
 * seeds one account with a known password before each test, and tearDown stops the server. Login
 * completes off the test thread, so each login test calls await before asserting. The last test
 * checks the static PasswordStrength rules directly, with no server involved.
 */
package com.iqiyi.passportsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iqiyi.passportsdk.account.PasswordStrength;
import com.iqiyi.passportsdk.bean.UserInfo2;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Password login through the presenter the password pages use, and the password rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
    private PassportServer server;
    /**
     * Filled only by the view callbacks below, in call order. showLoading and hideLoading record
     * nothing, so await stops only on an outcome callback.
     */
    private final List<String> events = new ArrayList<>();

    private final LoginView view = new LoginView() {
        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void showNetworkError() {
            events.add("network");
        }

        @Override
        public void onLoginSuccess() {
            events.add("success");
        }

        @Override
        public void onLoginFailed(String code, String message) {
            events.add("failed:" + code);
        }

        @Override
        public void onNewDeviceLogin() {
            events.add("new device");
        }

        @Override
        public void handleLoginResponse(UserInfo2 verifyInfo) {
            events.add("verify");
        }

        @Override
        public void handleAccountCode(String code, String message) {
            events.add("second verify");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new PassportServer();
        // commit writes synchronously, so the stub's base URL is stored before the login call
        // below starts.
        PassportPrefs.prefs().edit().putString(ResourceUrls.KEY_PASSPORT_BASE_URL, server.baseUrl()).commit();
        server.createAccount("13800000002", "tester");
        server.accountOf("13800000002").put("passwd", "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls at most 100 times at 20 ms (about 2 s), idling the Robolectric main looper each round
     * so callbacks posted there run. It returns as soon as events is non-empty and does not fail
     * on timeout; in that case the following events.get(0) throws instead.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void rightPasswordSignsIn() throws Exception {
        new LoginPresenterImpl(view).login("86", "13800000002", "abc12345");
        await();
        assertEquals("success", events.get(0));
        assertTrue(CurrentUserHolder.isLogin());
        assertEquals("tester", CurrentUserHolder.getCurrentUser().getLoginResponse().uname);
    }

    @Test
    public void wrongPasswordFailsWithTheServerCode() throws Exception {
        new LoginPresenterImpl(view).login("86", "13800000002", "nope");
        await();
        // A password that differs from the seeded "abc12345" is expected to report the server's
        // P00119 code and leave no user logged in.
        assertEquals("failed:P00119", events.get(0));
        assertFalse(CurrentUserHolder.isLogin());
    }

    @Test
    public void passwordRules() {
        assertFalse(PasswordStrength.containsOnlyValidChars("abc 123"));
        assertFalse(PasswordStrength.isLengthValid(8, 20, "a1b2"));
        assertFalse(PasswordStrength.isComplexEnough("abcdefgh"));
        assertTrue(PasswordStrength.isComplexEnough("abcd1234"));
        // The six characters mix letters, digits and symbols, and the test expects a score of 3
        // for them.
        assertEquals(3, PasswordStrength.calculate("ab12!?"));
    }
}
