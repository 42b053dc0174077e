/*
 * Initialises the pay manager with a stub account and platform, then checks that the init listener
 * hears of it and that the pay library's login and config helpers answer from those stubs. The
 * account's login flag is flipped after init, and the helpers' answers change with it, so they
 * read the account on each call rather than keep a copy taken at init.
 */
package com.iqiyi.basepay.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.user.LoginUtils;
import com.iqiyi.basepay.util.YouthModeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingInitTest {

    /**
     * Account whose id and cookie are null until login is set; the name and phone stay fixed.
     */
    private static class Account implements PayAccount {
        boolean login;

        @Override
        public boolean isLogin() {
            return login;
        }

        @Override
        public String getUserId() {
            return login ? "u1" : null;
        }

        @Override
        public String getUserName() {
            return "name";
        }

        @Override
        public String getUserPhone() {
            return "138";
        }

        @Override
        public String getAuthCookie() {
            return login ? "cookie" : null;
        }
    }

    /**
     * Platform that returns fixed strings and flags; dark mode is on and the web view call does
     * nothing.
     */
    private static class Platform implements PayPlatform {
        @Override public String getClientVersion() { return "12.6.0"; }
        @Override public String getClientCode() { return "code"; }
        @Override public String getAgentType() { return "agent"; }
        @Override public String getPtid() { return "ptid"; }
        @Override public String getDeviceId() { return "dev"; }
        @Override public String getQiyiId() { return "qyid"; }
        @Override public String getDfp() { return "dfp"; }
        @Override public String getWxAppId() { return "wx"; }
        @Override public String getQqAppId() { return "qq"; }
        @Override public boolean isPad() { return false; }
        @Override public boolean isDarkMode(Context context) { return true; }
        @Override public String getThemeConfig() { return ""; }
        @Override public boolean isGpadEnabled() { return false; }
        @Override public boolean isDutEnabled() { return false; }
        @Override public boolean isAliInstallCheckEnabled() { return false; }
        @Override public void openWebView(Context context, String url, String title) { }
    }

    @Test
    public void startInitHandsTheHostsAccountAndPlatformToThePayPages() {
        Context app = RuntimeEnvironment.getApplication();
        Account account = new Account();
        // One-slot array so the anonymous listener can store the context it receives.
        final Context[] told = new Context[1];
        // As CloudApplication builds it.
        PayConfig build = new PayConfig.Builder().account(account).platform(new Platform()).initListener(new PayInitListener() {
            @Override
            public void onInit(Context context) {
                told[0] = context;
            }
        }).build();
        PayManager.getInstance().init(app, build);

        assertSame(app, told[0]);
        // Before login, the account's null cookie comes back from the helper as an empty string.
        assertFalse(LoginUtils.isLogin());
        assertEquals("", LoginUtils.getAuthCookie());
        // Flipping the flag after init changes the helpers' answers below.
        account.login = true;
        assertTrue(LoginUtils.isLogin());
        assertEquals("cookie", LoginUtils.getAuthCookie());
        assertEquals("12.6.0", AppConfig.getClientVersion());
        // The app id read here is the platform's getWxAppId value, "wx".
        assertEquals("wx", AppConfig.getAppId());
        assertTrue(AppConfig.isDarkMode(app));
        assertFalse(YouthModeUtils.isYouthMode(app));
    }
}
