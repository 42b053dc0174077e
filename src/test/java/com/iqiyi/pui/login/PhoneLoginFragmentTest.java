/*
 * Opens the full-screen password page by starting PhoneAccountActivity with action id 24. It
 * checks that the right password with the agreements ticked signs in with a success toast, while
 * an unticked box gives the agreement toast and no login. PassportServer holds one account with
 * the password abc12345. setUp and tearDown reset the shared login, protocol flag and prefs so
 * that no state leaks between tests.
 */
package com.iqiyi.pui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.stub.PassportServer;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

/**
 * The full-screen phone + password login page (account route, action 24), against the sign-in
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginFragmentTest {
    private static final String PHONE = "13800000051";
    private PassportServer server;

    @Before
    public void setUp() throws Exception {
        server = new PassportServer();
        // Clearing the prefs before writing the base URL drops any keys left by earlier tests.
        PassportPrefs.prefs().edit().clear().putString(ResourceUrls.KEY_PASSPORT_BASE_URL, server.baseUrl()).commit();
        CurrentUserHolder.logout();
        // ConfigManager is a singleton, so the agreement flag is switched off here to keep one
        // test's tick from carrying into the next.
        ConfigManager.getInstance().setProtocolChecked(false);
        server.createAccount(PHONE, "tester");
        server.accountOf(PHONE).put("passwd", "abc12345");
    }

    @After
    public void tearDown() throws Exception {
        // Answers still on their way (user info, account checks) land before the sign-out.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CurrentUserHolder.logout();
        ConfigManager.getInstance().setProtocolChecked(false);
        PassportPrefs.prefs().edit().clear().commit();
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class).putExtra("actionid", 24);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        idle();
        // Action 24 is expected to open PhoneLoginFragment as the first page.
        assertTrue(activity.getCurrentUIPage() instanceof PhoneLoginFragment);
        return activity.getCurrentUIPage().getView();
    }

    /**
     * agree sets the box either way, so one helper covers both cases. The wait ends on the first
     * toast of any kind, success or warning, or after about three seconds.
     */
    private static void login(View page, String password, boolean agree) throws InterruptedException {
        ((EditText) page.findViewById(R.id.et_phone)).setText(PHONE);
        ((EditText) page.findViewById(R.id.et_pwd)).setText(password);
        ((CompoundButton) page.findViewById(R.id.psdk_cb_protocol_info)).setChecked(agree);
        page.findViewById(R.id.tv_login).performClick();
        for (int i = 0; i < 150 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void rightPasswordSignsIn() throws Exception {
        View page = openPage();
        // The right password with the box ticked, so a login request is sent and the success toast
        // is awaited.
        login(page, "abc12345", true);

        assertTrue(PassportManager.isLogin());
        assertEquals(page.getContext().getString(R.string.psdk_login_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheAgreementsNothingIsSent() throws Exception {
        View page = openPage();
        // false leaves the box unchecked. The wait is expected to end on the agreement toast
        // without a login.
        login(page, "abc12345", false);

        assertFalse(PassportManager.isLogin());
        assertEquals(page.getContext().getString(R.string.psdk_not_select_protocol_info), ShadowToast.getTextOfLatestToast());
    }
}
