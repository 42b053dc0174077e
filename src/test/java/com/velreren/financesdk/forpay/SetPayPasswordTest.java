/*
 * Walks the set-pay-password flow against the local PayServer. setUp starts the server, sends
 * pingbacks to it, resets static keyboard, countdown and account-type state, and builds
 * SmallChangePlusPayActivity from the intent ExternalJumpUtil.toSetPayPassword started.
 * passPhoneAndIdentity then moves through the phone-and-SMS page and the name-and-ID page until
 * the keyboard shows. Tests type six-digit entries on it and check the codes the listener
 * recorded, whether the page finishes and which requests the server logged. tearDown undoes each
 * static setting so nothing leaks between tests.
 */
package com.velreren.financesdk.forpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.payment.stub.PayServer;
import com.velreren.financesdk.forpay.listener.PayWayListener;
import com.velreren.financesdk.forpay.smallchange.SmallChangeLauncher;
import com.velreren.financesdk.forpay.smallchange.activity.SmallChangePlusPayActivity;
import com.velreren.financesdk.forpay.util.AccountTypeUtils;
import com.velreren.financesdk.forpay.util.CountdownTimer;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SetPayPasswordTest {
    /**
     * Started anew for each test; Keys.asked searches its request log.
     */
    private PayServer wallet;
    /**
     * Codes reported to onPayWayResult, in order; empty means the flow reported nothing.
     */
    private final List<Integer> results = new ArrayList<>();
    private SmallChangePlusPayActivity activity;

    @Before
    public void setUp() throws Exception {
        wallet = Keys.payServer();
        // the app's pingbacks go to the collector: here the wallet stand-in, which records them
        System.setProperty("pingback.collector.base", wallet.rootUrl());
        AccountTypeUtils.setType(1000);
        // Keyboard and countdown are static and may still be held by an earlier test, so they are
        // released before the page opens and again in tearDown.
        KeyboardUtil.release();
        CountdownTimer.cancel();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ExternalJumpUtil.toSetPayPassword(caller, "", new PayWayListener() {
            @Override
            public void onPayWayResult(int code, String data) {
                // Every reported code is kept, so a test can check both the first code and that no
                // extra one came.
                results.add(code);
            }
        });
        // toSetPayPassword only starts an intent from caller; building the activity from that
        // intent keeps its extras.
        Intent started = shadowOf(caller).getNextStartedActivity();
        activity = Robolectric.buildActivity(SmallChangePlusPayActivity.class, started).setup().get();
        // The phone page appears after setup returns, so the test waits for its phone field before
        // touching anything.
        Keys.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.p_w_tel_edt) != null;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Static callback; clearing it stops this test's listener from getting results reported
        // during the next test.
        SmallChangeLauncher.walletCallback = null;
        KeyboardUtil.release();
        CountdownTimer.cancel();
        // Keys.stop clears the base-URL property and repoints the wallet's URLs before stopping
        // the server.
        Keys.stop(wallet);
        System.clearProperty("pingback.collector.base");
    }

    /** Phone and SMS code, real name and ID number, then the six digits twice. */
    private void passPhoneAndIdentity() throws Exception {
        ((EditText) activity.findViewById(R.id.p_w_tel_edt)).setText("13800001111");
        // Asks for the SMS code; the wait ends once the button disables, by which point the send
        // request is in the server log that the first test checks.
        activity.findViewById(R.id.p_w_get_msg_code_tv).performClick();
        Keys.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !activity.findViewById(R.id.p_w_get_msg_code_tv).isEnabled();
            }
        });
        ((EditText) activity.findViewById(R.id.p_w_input_msg_code_tv)).setText("246810");
        // Next is enabled only once both the phone and the code are filled in.
        assertTrue(activity.findViewById(R.id.p_w_next_btn).isEnabled());
        activity.findViewById(R.id.p_w_next_btn).performClick();
        // A visible ID field means the identity page has replaced the phone page.
        Keys.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.p_w_id_edt) != null;
            }
        });
        ((EditText) activity.findViewById(R.id.p_w_name_edt)).setText("Li Lei");
        ((EditText) activity.findViewById(R.id.p_w_id_edt)).setText("11010119900307123X");
        activity.findViewById(R.id.p_w_next_btn).performClick();
        // The keyboard shows only on the password page, so its presence ends the walk.
        Keys.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Keys.keyboard(activity) != null;
            }
        });
    }

    @Test
    public void phoneIdentityAndTheSameSixDigitsTwiceSetThePassword() throws Exception {
        passPhoneAndIdentity();
        // requestType=19 and authCode=246810 show that the SMS request went out and that the typed
        // code reached the verify call.
        assertTrue(Keys.asked(wallet, "/apis/phone/secure_send_cellphone_authcode.action").contains("requestType=19"));
        assertTrue(Keys.asked(wallet, "/apis/phone/verify_mobile_authcode.action").contains("authCode=246810"));

        // After the first six digits the prompt switches to asking for the password again.
        Keys.type(Keys.keyboard(activity), "135790");
        assertEquals(activity.getString(R.string.p_w_input_pwd_again),
                ((TextView) activity.findViewById(R.id.p_w_input_six_pwd)).getText().toString());
        Keys.type(Keys.keyboard(activity), "135790");
        // The result is reported asynchronously after the second entry, so the test waits for the
        // first recorded code.
        Keys.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        });

        // Matching entries report code 1, finish the page and send set.action with w_h=1.
        assertEquals(Integer.valueOf(1), results.get(0));
        assertTrue(activity.isFinishing());
        assertTrue(Keys.asked(wallet, "/services/sec/set.action").contains("w_h=1"));
    }

    @Test
    public void thePhonePagesShowPingbacksReachTheCollector() throws Exception {
        // No input is needed; the phone pages send their show pingbacks by themselves, and the
        // wait ends when the second page's rpage is logged.
        Keys.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return wallet.requests().toString().contains("rpage=pay_verify_bind_phone");
            }
        });
        String sent = wallet.requests().toString();
        // Each pingback is logged as "/act {...}" ending with its rpage; [^}]* keeps a match
        // inside one entry, so t=22 and the rpage must belong to the same pingback.
        assertTrue(sent, sent.matches(".*/act \\{[^}]*t=22, rpage=verify_bind_phone}.*"));
        assertTrue(sent, sent.matches(".*/act \\{[^}]*t=22, rpage=pay_verify_bind_phone}.*"));
    }

    @Test
    public void aSecondEntryThatDiffersStartsOverAndARefusalKeepsThePageOpen() throws Exception {
        passPhoneAndIdentity();

        Keys.type(Keys.keyboard(activity), "135790");
        // A second entry that differs resets the prompt to the first-entry text.
        Keys.type(Keys.keyboard(activity), "135791");
        assertEquals(activity.getString(R.string.p_w_input_six_pwd),
                ((TextView) activity.findViewById(R.id.p_w_input_six_pwd)).getText().toString());

        // Matching entries now send set.action, but this answer does not finish the page.
        Keys.type(Keys.keyboard(activity), "111111");
        Keys.type(Keys.keyboard(activity), "111111");
        Keys.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the request and the keyboard, so the checks below run after the
                // answer has been handled.
                return !Keys.asked(wallet, "/services/sec/set.action").isEmpty() && Keys.keyboard(activity) != null;
            }
        });
        assertNotNull(Keys.keyboard(activity));
        assertFalse(activity.isFinishing());
        // A refusal reports no code to the listener.
        assertTrue(results.isEmpty());
    }
}
