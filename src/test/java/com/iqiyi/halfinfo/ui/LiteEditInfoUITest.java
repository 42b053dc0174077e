/*
 * Drives the half-screen edit-info page end to end against a PassportServer. It starts
 * LiteAccountActivity from the intent that show() records, signs in a new account by token, and
 * opens LiteEditInfoUI on that activity. It then checks that save stays disabled until a nickname
 * is typed, and polls the server until the account's uname changes. setUp points the passport base
 * URL at the server and logs out; tearDown stops the server and logs out again.
 */
package com.iqiyi.halfinfo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.callback.LoginCallback;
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
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The half-screen profile page a new account gets in the login sheet: the nickname is saved on the
 * sign-in server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteEditInfoUITest {
    /**
     * The same number keys account creation and the later server lookup, so both refer to one
     * account.
     */
    private static final String PHONE = "13800000041";
    private PassportServer server;
    /**
     * Filled only by a successful login, which is what signIn waits for.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new PassportServer();
        // clear() drops prefs left by earlier tests before the base URL is written. commit()
        // writes synchronously, so the URL is in place before any request.
        PassportPrefs.prefs().edit().clear().putString(ResourceUrls.KEY_PASSPORT_BASE_URL, server.baseUrl()).commit();
        CurrentUserHolder.logout();
    }

    private void signIn() throws Exception {
        // Signs in with whatever createAccount returns. Only onSuccess records an event, so a
        // failure or network error lets await run out its polls, and the isLogin assertion then
        // fails.
        CurrentUserHolder.loginByToken(server.createAccount(PHONE, "before"), new LoginCallback() {
            @Override
            public void onSuccess() {
                events.add("signed in");
            }

            @Override
            public void onFailed(String code, String failReason) {
            }

            @Override
            public void onNetworkError() {
            }
        });
        // Blocks until the success callback, which arrives through the main looper that await
        // keeps idling.
        await(() -> !events.isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
        CurrentUserHolder.logout();
    }

    /**
     * Polls up to 150 times, sleeping 20 ms and idling the main looper each time (about 3
     * seconds). It returns quietly on timeout, which is why callers assert afterwards.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aNewNicknameIsSavedOnTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LiteAccountActivity.show(app, 1);
        // show() only issues a start request; building the activity from that same intent keeps
        // its extras.
        Intent started = shadowOf(app).getNextStartedActivity();
        LiteAccountActivity activity = Robolectric.buildActivity(LiteAccountActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A new account has just signed in on the sheet (as after the sheet's registration).
        signIn();
        assertTrue(PassportManager.isLogin());

        LiteEditInfoUI.show(activity, server.baseUrl() + "images/1.jpg");
        shadowOf(Looper.getMainLooper()).idle();
        LiteEditInfoUI page = null;
        // If more than one LiteEditInfoUI were attached, the last one listed would be used.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiteEditInfoUI) {
                page = (LiteEditInfoUI) f;
            }
        }
        assertTrue(page != null);
        View root = page.getView();
        View save = root.findViewById(R.id.psdk_half_info_save);
        assertFalse(save.isEnabled());

        ((EditText) root.findViewById(R.id.psdk_half_info_edit_name)).setText("newname");
        // Lets main-thread work posted after the text change run before the save button's state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(save.isEnabled());
        save.performClick();
        // Saving goes over the network, so the test waits for the server's own record to show the
        // new name rather than checking the page.
        await(() -> "newname".equals(server.accountOf(PHONE).optString("uname")));

        assertEquals("newname", server.accountOf(PHONE).optString("uname"));
    }
}
