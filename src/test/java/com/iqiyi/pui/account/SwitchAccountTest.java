/*
 * Checks that the saved-accounts screen switches the signed-in user. Each account is created on
 * PassportServer, signed in by token, then saved through quitAndSaveOptKey, and callback events
 * are counted so the helpers can wait for each async step. The test then builds
 * PsdkNewAccountActivity and lays out its list so the rows exist. It clicks the row showing the
 * first account's uid and polls until the current user's name is "first". setUp and tearDown both
 * sign out and clear the prefs, since CurrentUserHolder and the prefs outlive a single test.
 */
package com.iqiyi.pui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.stub.PassportServer;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.psdk.base.switchlogin.SwitchLoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.velreren.android.video.ui.account.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved-accounts screen (route iqiyi://router/passport_new): the accounts kept on this device,
 * and switching to another one through the sign-in server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {
    private PassportServer server;
    /**
     * Callback outcomes from the sign-in and save steps, in the order they arrived. await compares
     * the list's size against a target count.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new PassportServer();
        PassportPrefs.prefs().edit().clear().putString(ResourceUrls.KEY_PASSPORT_BASE_URL, server.baseUrl()).commit();
        CurrentUserHolder.logout();
        // Starts from an empty saved-account list, so rows kept by earlier tests do not appear on
        // the screen.
        SwitchLoginHelper.instance.saveRecords(new ArrayList<>());
    }

    @After
    public void tearDown() throws Exception {
        // Answers still on their way (user info, account checks) land before the sign-out.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CurrentUserHolder.logout();
        // ConfigManager is a singleton, so the agreement flag is reset here for the next test.
        ConfigManager.getInstance().setProtocolChecked(false);
        PassportPrefs.prefs().edit().clear().commit();
        server.stop();
    }

    /**
     * Waits until events holds at least count entries, or until 150 rounds of 20 ms (about three
     * seconds) pass. It does not fail on timeout and leaves that to the caller's assertions.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 150 && events.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Signs the account in on this device and keeps it in the saved accounts. */
    private void signInAndKeep(String phone, String name) throws InterruptedException {
        // Targets are relative to the current size. Two calls in a row therefore wait for entries
        // 1 and 2, then 3 and 4.
        int before = events.size();
        CurrentUserHolder.loginByToken(server.createAccount(phone, name), new LoginCallback() {
            @Override
            public void onSuccess() {
                events.add("in " + name);
            }

            @Override
            public void onFailed(String code, String failReason) {
                events.add("failed " + code);
            }

            @Override
            public void onNetworkError() {
                events.add("network");
            }
        });
        await(before + 1);
        // Called after waiting for the sign-in event, because it saves whichever user is current
        // at that moment.
        SwitchLoginHelper.instance.quitAndSaveOptKey(CurrentUserHolder.getCurrentUser(), new PassportCallback<String>() {
            @Override
            public void onSuccess(String s) {
                events.add("kept " + name);
            }

            @Override
            public void onFailed(Object o) {
                events.add("not kept");
            }
        });
        await(before + 2);
    }

    @Test
    public void tappingAnotherSavedAccountSwitchesToIt() throws Exception {
        signInAndKeep("13800000061", "first");
        signInAndKeep("13800000062", "second");
        // The uid of the first account, which is the text its row is expected to show in
        // psdk_show_phonenum.
        String firstId = server.accountOf("13800000061").optString("uid");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PsdkNewAccountActivity.class);
        ActivityController<PsdkNewAccountActivity> controller = Robolectric.buildActivity(PsdkNewAccountActivity.class, intent).setup().visible();
        PsdkNewAccountActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.psdk_switch_recycle);
        // RecyclerView creates child rows only once it has been measured and laid out. An exact
        // 1080x1920 size is given so that getChildCount sees the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View firstRow = null;
        // If no row shows firstId, firstRow stays null and the assertion below fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView id = list.getChildAt(i).findViewById(R.id.psdk_show_phonenum);
            if (id != null && firstId.equals(id.getText().toString())) {
                firstRow = list.getChildAt(i);
            }
        }
        assertTrue(firstRow != null);
        firstRow.performClick();
        // Polls up to 150 rounds, since the switch completes only after the server answers.
        for (int i = 0; i < 150 && !"first".equals(CurrentUserHolder.getCurrentUser().getLoginResponse().uname); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("first", CurrentUserHolder.getCurrentUser().getLoginResponse().uname);
        // Runs the activity through the rest of its lifecycle so it does not outlive the test.
        controller.pause().stop().destroy();
    }
}
