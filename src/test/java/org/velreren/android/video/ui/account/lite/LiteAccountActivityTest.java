/*
 * Opens LiteAccountActivity through its static show and checks two flows. The SMS login page
 * enables its send button only once a phone number is typed, and refuses to send while the
 * agreements are unticked. Closing the sheet finishes it and sends exactly one local broadcast.
 * setUp resets state that outlives a single test (passport preferences, the current user, the
 * protocol-checked flag and the SMS resend timestamp), because the first page and the send button
 * depend on it.
 */
package org.velreren.android.video.ui.account.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.login.sms.LiteSmsLoginFragment;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.command.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.ui.account.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The half-screen login sheet, opened the way PassportUtils.login opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteAccountActivityTest {

    @Before
    public void setUp() {
        // The sheet opens on the last login way (PassportPrefs) and skips for a signed-in user:
        // start from a device where nobody has logged in yet.
        PassportPrefs.prefs().edit().clear().commit();
        CurrentUserHolder.logout();
        // Leaves the agreements unticked, which is what makes the send click below end in a toast.
        ConfigManager.getInstance().setProtocolChecked(false);
        // No code was sent a moment ago, so no resend countdown holds the send button.
        LiteSmsLoginFragment.lastSendMillis = 0;
    }

    /**
     * show with 1 queues an intent on the application. Building from that intent gives the
     * activity the same extras, and idling lets the first page attach before the tests look it up.
     */
    private LiteAccountActivity openSheet() {
        Application app = RuntimeEnvironment.getApplication();
        LiteAccountActivity.show(app, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        LiteAccountActivity activity = Robolectric.buildActivity(LiteAccountActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loginShowsTheSmsPageAndAsksForTheAgreementsFirst() {
        LiteAccountActivity activity = openSheet();
        // The SMS page is found by its fragment tag, then checked for its class.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI");
        assertTrue(page instanceof LiteSmsLoginFragment);

        View root = page.getView();
        EditText phone = root.findViewById(R.id.et_phone);
        TextView send = root.findViewById(R.id.tv_submit);
        // Send starts disabled while the phone field is empty and must become enabled once an
        // eleven-digit number is set.
        assertFalse(send.isEnabled());
        phone.setText("13800138000");
        assertTrue(send.isEnabled());

        send.performClick();
        // With the protocol flag false, the click must show the protocol-not-selected toast
        // instead of sending a code.
        assertEquals(activity.getString(R.string.psdk_not_select_protocol_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheSheetTellsThePlayer() {
        LiteAccountActivity activity = openSheet();
        final List<String> received = new ArrayList<>();
        // A local receiver on the LITE_FINISH action records each broadcast sent while the sheet
        // closes.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("IPassportAction.BroadCast.LITE_FINISH"));

        activity.findViewById(R.id.iv_close).performClick();
        // Drains work posted during the close so any broadcast it sends has reached the receiver
        // before counting.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // Exactly one broadcast, so the close path must send it once and only once.
        assertEquals(1, received.size());
    }
}
