/*
 * Exercises the half-screen login sheet LiteAccountActivity against PassportServer, where setUp
 * creates one account with a password and points the prefs at the server. Sheets are opened either
 * by PassportUtils.login from a bare activity or by LiteAccountActivity.show with an action id.
 * Robolectric only records started intents, so nextStarted finds the intent and the test builds
 * the activity from it. Tests then fill in fields, click, and poll the main looper until a toast,
 * dialog, started activity or login state appears, then assert on it. tearDown resets the shared
 * login, protocol flag, prefs and the static SMS send time.
 */
package com.iqiyi.pui.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cloud.game.app.passport.PassportUtils;
import com.iqiyi.login.sms.LiteSmsLoginFragment;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.stub.PassportServer;
import com.iqiyi.passportsdk.thirdparty.finger.ThirdPartyConfig;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.pui.login.SecondVerifyLoginPage;
import com.iqiyi.pui.login.third.QQAuthActivity;
import com.iqiyi.pui.verify.PhoneVerifyUpSMSUI;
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
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * The half-screen login sheet as the app opens it (PassportUtils.login), driven by the app's login
 * delegate, against the sign-in server stand-in: phone + password login from the sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteLoginTest {
    /**
     * The account created in setUp, with the name tester and the password abc12345.
     */
    private static final String PHONE = "13800000031";
    private PassportServer server;

    @Before
    public void setUp() throws Exception {
        server = new PassportServer();
        PassportPrefs.prefs().edit().clear().putString(ResourceUrls.KEY_PASSPORT_BASE_URL, server.baseUrl()).commit();
        CurrentUserHolder.logout();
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
        // The field is static, so the time of a code sent in one test is cleared here to keep it
        // from carrying into the next test.
        LiteSmsLoginFragment.lastSendMillis = 0;
        server.stop();
    }

    /**
     * Runs every task posted to the main looper so far. Callback results reach the views only when
     * this runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started (by the sheet or the app) of the given class. */
    private static Intent nextStarted(String className) {
        // Pops started intents until one matches className and discards the others, returning null
        // if none match. Popped intents are gone for later calls.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !className.equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** The sheet as a host opens it with an action id (LiteAccountActivity.show). */
    private static LiteAccountActivity openSheet(int actionId) {
        // Clearing first means only the intents started by this show call are searched.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LiteAccountActivity.show(RuntimeEnvironment.getApplication(), actionId);
        // show only starts an intent, so the activity is built here from the captured intent.
        LiteAccountActivity sheet = Robolectric.buildActivity(LiteAccountActivity.class,
                nextStarted(LiteAccountActivity.class.getName())).setup().get();
        idle();
        return sheet;
    }

    /** The sheet as PassportUtils.login opens it from a screen of the app, on its password page. */
    private View openPasswordPage() {
        // A bare activity is the app screen that calls PassportUtils.login.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        PassportUtils.login(caller);
        LiteAccountActivity sheet = Robolectric.buildActivity(LiteAccountActivity.class,
                nextStarted(LiteAccountActivity.class.getName())).setup().get();
        idle();
        // No earlier login: the delegate shows the SMS page, which offers the password login.
        Fragment smsPage = sheet.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI");
        assertTrue(smsPage instanceof LiteSmsLoginFragment);
        // psdk_change_left_tv is the SMS page's control that switches to the password page, which
        // is then found by the tag LitePhonePwdLoginUI.
        smsPage.getView().findViewById(R.id.psdk_change_left_tv).performClick();
        idle();
        Fragment pwdPage = sheet.getSupportFragmentManager().findFragmentByTag("LitePhonePwdLoginUI");
        assertTrue(pwdPage instanceof LitePhonePwdLoginUI);
        return pwdPage.getView();
    }

    /**
     * Ticks the agreement box before clicking, then waits up to about three seconds. The loop ends
     * as soon as ShadowToast holds any toast, whatever its text.
     */
    private static void submit(View page, String phone, String password) throws InterruptedException {
        ((EditText) page.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) page.findViewById(R.id.et_pwd)).setText(password);
        ((CompoundButton) page.findViewById(R.id.psdk_cb_protocol_info)).setChecked(true);
        page.findViewById(R.id.tv_login).performClick();
        for (int i = 0; i < 150 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void passwordLoginFromTheSheetSignsTheUserIn() throws Exception {
        // A one-element array lets the anonymous listener set a flag that the test can read
        // afterwards.
        final boolean[] told = new boolean[1];
        PassportUtils.AccountListener appScreen = new PassportUtils.AccountListener() {
            @Override
            public void onLoginSucceeded() {
                told[0] = true;
            }
        };
        // PassportUtils.getInstance is shared, so the listener is registered before the sheet
        // opens and removed once checked.
        PassportUtils.getInstance().registerLoginListener(appScreen);
        View page = openPasswordPage();
        submit(page, PHONE, "abc12345");
        // Runs any tasks posted after the toast that ended the wait in submit.
        idle();

        assertTrue(PassportManager.isLogin());
        assertTrue(told[0]);
        PassportUtils.getInstance().unregisterLoginListener(appScreen);
        assertEquals("tester", CurrentUserHolder.getCurrentUser().getLoginResponse().uname);
        assertEquals(page.getContext().getString(R.string.psdk_login_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownAccountIsSentToTheSmsPageToRegister() throws Exception {
        View page = openPasswordPage();
        // 13800000032 has no account on the server. The test expects a not-registered toast and
        // the SMS page with this phone filled in.
        submit(page, "13800000032", "abc12345");

        assertFalse(PassportManager.isLogin());
        assertEquals(page.getContext().getString(R.string.psdk_account_not_register), ShadowToast.getTextOfLatestToast());
        // The page's context is the sheet activity itself, so it can be cast to reach the sheet's
        // fragments.
        LiteAccountActivity sheet = (LiteAccountActivity) page.getContext();
        Fragment smsPage = sheet.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI");
        assertEquals("13800000032", ((EditText) smsPage.getView().findViewById(R.id.et_phone)).getText().toString());
    }

    @Test
    public void theSheetAsksForTheAgreementsBeforeLoggingIn() throws Exception {
        View page = openPasswordPage();
        ((EditText) page.findViewById(R.id.et_phone)).setText(PHONE);
        ((EditText) page.findViewById(R.id.et_pwd)).setText("abc12345");
        // The box is left unticked here. One idle is enough, because the toast is expected without
        // any server reply.
        page.findViewById(R.id.tv_login).performClick();
        idle();

        assertFalse(PassportManager.isLogin());
        assertEquals(page.getContext().getString(R.string.psdk_not_select_protocol_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqLoginFromTheSheetGoesThroughTheQqAuthHostAndReportsItsFailure() {
        // Action id 28 is expected to make the sheet start QQAuthActivity, which is built from the
        // captured intent. Its failure should show as a toast that names QQ.
        LiteAccountActivity sheet = openSheet(28);

        Intent auth = nextStarted(QQAuthActivity.class.getName());
        Robolectric.buildActivity(QQAuthActivity.class, auth).setup();
        idle();

        assertFalse(PassportManager.isLogin());
        assertEquals(sheet.getString(R.string.psdk_sns_login_fail, sheet.getString(R.string.psdk_sns_title_qq)),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSheetOpensOnTheWayTheUserLastLoggedInWith() {
        // Stores the password way as the last one used, so opening with action 1 should show the
        // password page rather than the SMS page.
        PassportPrefs.saveLastLoginWay("login_last_by_pwd");
        LiteAccountActivity sheet = openSheet(1);

        assertTrue(sheet.getSupportFragmentManager().findFragmentByTag("LitePhonePwdLoginUI") instanceof LitePhonePwdLoginUI);
    }

    @Test
    public void smsLoginFromTheSheetSignsTheUserIn() throws Exception {
        LiteAccountActivity sheet = openSheet(1);
        View page = sheet.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI").getView();
        ((EditText) page.findViewById(R.id.et_phone)).setText(PHONE);
        ((CompoundButton) page.findViewById(R.id.psdk_cb_protocol_info)).setChecked(true);
        // tv_submit asks for a code. The loop waits until the server has recorded a code for this
        // phone.
        page.findViewById(R.id.tv_submit).performClick();
        for (int i = 0; i < 150 && server.lastSmsCode(PHONE) == null; i++) {
            Thread.sleep(20);
            idle();
        }

        ((EditText) page.findViewById(R.id.et_areacode)).setText(server.lastSmsCode(PHONE));
        // Typing the code into et_areacode is expected to start the login with no further click.
        // The loop polls the login state.
        for (int i = 0; i < 150 && !PassportManager.isLogin(); i++) {
            Thread.sleep(20);
            idle();
        }

        assertTrue(PassportManager.isLogin());
        assertEquals("tester", CurrentUserHolder.getCurrentUser().getLoginResponse().uname);
    }

    @Test
    public void theAgreementBoxShowsWhetherItIsTicked() {
        LiteAccountActivity sheet = openSheet(1);
        CompoundButton box = sheet.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI").getView()
                .findViewById(R.id.psdk_cb_protocol_info);
        // A width above zero shows that setup laid out the box.
        assertTrue(box.getWidth() > 0);
        // getCurrent returns the drawable for the current state, so a different object after the
        // click means the ticked state is drawn.
        Drawable unticked = box.getButtonDrawable().getCurrent();
        box.performClick();

        assertTrue(box.isChecked());
        assertNotSame(unticked, box.getButtonDrawable().getCurrent());
    }

    @Test
    public void getCodeIsDrawnBesideTheCodeField() {
        // Enables the fingerprint system feature and finger login before the sheet opens, so the
        // layout is checked with both of them on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ThirdPartyConfig.setFingerLoginOpened(true);
        LiteAccountActivity sheet = openSheet(1);
        TextView getCode = sheet.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI").getView()
                .findViewById(R.id.tv_submit);

        assertTrue(getCode.getWidth() > 0);
        // getRight is measured from the parent's left edge. This checks that the button ends
        // inside its parent's width.
        assertTrue(getCode.getRight() <= ((View) getCode.getParent()).getWidth());
        assertEquals(sheet.getString(R.string.psdk_bind_phone_number_get_msg_text), getCode.getText().toString());
        assertTrue(sheet.findViewById(R.id.psdk_change_left_tv).getWidth() > 0 && sheet.findViewById(R.id.psdk_change_right_tv).getWidth() > 0);
    }

    /**
     * Depth-first search for the first TextView whose text equals text, returning null if there is
     * none. contentEquals also matches CharSequence text such as spans.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aRegionPickedFromTheSmsPageShowsOnIt() throws Exception {
        LiteAccountActivity sheet = openSheet(1);
        View page = sheet.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI").getView();
        // The region control starts the picker for a result. Robolectric records that request, the
        // test builds AreaCodeListActivity from its intent, and the result is later handed back by
        // hand.
        page.findViewById(R.id.phone_my_account_region_choice).performClick();
        Intent pick = shadowOf(sheet).getNextStartedActivityForResult().intent;
        AreaCodeListActivity picker = Robolectric.buildActivity(AreaCodeListActivity.class, pick).setup().get();
        View row = null;
        // The list fills in asynchronously, so this polls until some view shows "United Kingdom".
        for (int i = 0; i < 150 && row == null; i++) {
            Thread.sleep(20);
            idle();
            row = findText(picker.getWindow().getDecorView(), "United Kingdom");
        }
        // The matched TextView may have no click listener of its own, so the loop climbs to the
        // nearest ancestor that has one. It throws a NullPointerException if no row was ever
        // found.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();

        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and intent to the sheet as onActivityResult would.
        // After that, the region label should read +44.
        shadowOf(sheet).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("+44", ((TextView) page.findViewById(R.id.phone_my_account_region_choice)).getText().toString());
    }

    @Test
    public void aWrongPasswordOfAnExistingAccountAsksToTryAgain() throws Exception {
        View page = openPasswordPage();
        ((EditText) page.findViewById(R.id.et_phone)).setText(PHONE);
        ((EditText) page.findViewById(R.id.et_pwd)).setText("wrong123");
        ((CompoundButton) page.findViewById(R.id.psdk_cb_protocol_info)).setChecked(true);
        page.findViewById(R.id.tv_login).performClick();
        String text = page.getContext().getString(R.string.psdk_phone_my_account_failure_pwdwrong3_text);
        // Waits until a dialog exists and shows the wrong-password text. Both parts of the check
        // are needed, because the latest dialog may not be the right one yet.
        for (int i = 0; i < 150 && (ShadowDialog.getLatestDialog() == null
                || findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) == null); i++) {
            Thread.sleep(20);
            idle();
        }

        assertFalse(PassportManager.isLogin());
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        // The password page is still present, so the sheet stayed on it after the failure.
        assertTrue(((LiteAccountActivity) page.getContext()).getSupportFragmentManager()
                .findFragmentByTag("LitePhonePwdLoginUI") != null);
    }

    @Test
    public void aRestrictedAccountsLoginGoesOnToTheSecondVerifyWithItsPhone() throws Exception {
        // Sets login_ctrl on the account to P00950. The login is then expected to start
        // PhoneAccountActivity with action id 61 instead of signing in.
        server.accountOf(PHONE).put("login_ctrl", "P00950");
        View page = openPasswordPage();
        // Clears the intents started while opening the sheet, so nextStarted sees only those
        // started by the login click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((EditText) page.findViewById(R.id.et_phone)).setText(PHONE);
        ((EditText) page.findViewById(R.id.et_pwd)).setText("abc12345");
        ((CompoundButton) page.findViewById(R.id.psdk_cb_protocol_info)).setChecked(true);
        page.findViewById(R.id.tv_login).performClick();
        Intent verify = null;
        for (int i = 0; i < 150 && verify == null; i++) {
            Thread.sleep(20);
            idle();
            // nextStarted throws away non-matching intents each round. The loop polls until
            // PhoneAccountActivity is started.
            verify = nextStarted(PhoneAccountActivity.class.getName());
        }
        assertFalse(PassportManager.isLogin());
        assertEquals(61, verify.getIntExtra("actionid", 0));

        // Builds the host from the captured intent. Its first page should be
        // SecondVerifyLoginPage, and psdk_tv_send_up_sms should move it to PhoneVerifyUpSMSUI.
        PhoneAccountActivity host = Robolectric.buildActivity(PhoneAccountActivity.class, verify).setup().get();
        idle();
        assertTrue(host.getCurrentUIPage() instanceof SecondVerifyLoginPage);
        host.getCurrentUIPage().getView().findViewById(R.id.psdk_tv_send_up_sms).performClick();
        idle();
        assertTrue(host.getCurrentUIPage() instanceof PhoneVerifyUpSMSUI);
        TextView phone = host.getCurrentUIPage().getView().findViewById(R.id.sms_bind_phone_number);
        // The phone text fills in asynchronously. Only its last four digits are checked against
        // PHONE.
        for (int i = 0; i < 150 && phone.getText().length() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(phone.getText().toString().endsWith("0031"));
    }
}
