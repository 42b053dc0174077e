/*
 * Drives PhoneAccountActivity's pages against a local PassportServer. The first page is chosen by
 * the "actionid" extra, with optional "key_bundle" and "reg_key" extras. The tests cover SMS
 * sign-in, second verification, phone binding, phone change, password reset and scan login end to
 * end. The helpers share one pattern: act on a view, then call await, which polls a condition
 * while pumping the main looper so that network callbacks posted there run. Each test starts
 * signed out, with no second-verify bean and with prefs pointing at its own server. events
 * collects the outcomes of the signIn and sendSmsCode callbacks.
 */
package org.velreren.android.video.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.LoginApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.stub.PassportServer;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.command.NetworkHelper;
import com.iqiyi.psdk.base.secondverify.SecondVerifyBean;
import com.iqiyi.psdk.base.secondverify.SecondVerifyHelper;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.passportsdk.callback.LoginVerifyCallback;
import com.iqiyi.bindphone.BindPhoneFragment;
import com.iqiyi.device.PhoneUnderLoginFragment;
import com.iqiyi.pui.bind.BindPhoneH5Fragment;
import com.iqiyi.pui.inspect.InspectSafePage;
import com.iqiyi.pui.modifypwd.ModifyPwdApplyUI;
import com.iqiyi.pui.login.SecondVerifyLoginPage;
import com.iqiyi.pui.login.SmsLoginFragment;
import com.iqiyi.pui.page.BaseUiPage;
import com.iqiyi.pui.verify.PhoneVerifyUpSMSUI;
import com.iqiyi.pui.verify.VerifyCodeFragment;
import com.iqiyi.pui.verify.VerifyQrCodeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.ui.account.interflow.AuthorizationActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The full-screen account host: its pages opened by action id (the route's "actionid" extra),
 * against the sign-in server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneAccountActivityTest {
    /**
     * This account's phone, shown on screen in the masked form 138****0021.
     */
    private static final String PHONE = "13800000021";
    private PassportServer server;
    /**
     * Records callback outcomes. signIn waits until it holds any entry, whether success, failure
     * or network error.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new PassportServer();
        // Clears prefs left by an earlier test and points the passport base URL at this test's
        // server.
        PassportPrefs.prefs().edit().clear().putString(ResourceUrls.KEY_PASSPORT_BASE_URL, server.baseUrl()).commit();
        CurrentUserHolder.logout();
        // Clears the bean that the second-verify tests set, so their pages do not change what
        // other tests see.
        SecondVerifyHelper.INSTANCE.setVerifyBean(null);
    }

    @After
    public void tearDown() {
        server.stop();
        CurrentUserHolder.logout();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the condition before each 20 ms sleep and pump, at most 150 times, about three
     * seconds. It returns silently on timeout, so callers assert the condition again afterwards.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !done.call(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Both extras are optional. setup() runs the activity through create, start and resume, and
     * the idle then runs whatever the first page posted.
     */
    private PhoneAccountActivity open(int actionId, Bundle bundle, String regKey) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class)
                .putExtra("actionid", actionId);
        if (bundle != null) {
            intent.putExtra("key_bundle", bundle);
        }
        if (regKey != null) {
            intent.putExtra("reg_key", regKey);
        }
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Creates the account, logs in with the cookie the server returns, and waits for any callback.
     * The isLogin assertion makes a failed sign-in fail here rather than on a later page.
     */
    private void signIn() throws Exception {
        String cookie = server.createAccount(PHONE, "tester");
        CurrentUserHolder.loginByToken(cookie, new LoginCallback() {
            @Override
            public void onSuccess() {
                events.add("signed in");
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
        await(() -> !events.isEmpty());
        assertTrue(PassportManager.isLogin());
    }

    /**
     * Waits for the server to record a code for PHONE rather than for the callback, because the
     * tests read that recorded code.
     */
    private void sendSmsCode() throws Exception {
        NetworkHelper.getInstance().sendCode("", PHONE, "86", new LoginVerifyCallback() {
            @Override
            public void onSuccess() {
                events.add("sent");
            }

            @Override
            public void onOverLimit(String code, String reason) {
            }

            @Override
            public void onNetworkError(Object obj) {
            }

            @Override
            public void onFailed(String code, String reason) {
            }
        });
        await(() -> server.lastSmsCode(PHONE) != null);
    }

    /**
     * Builds the bundle the code page is opened with. The tests pass 4 as page_action_vcode.
     */
    private static Bundle codePage(int pageAction) {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", PHONE);
        bundle.putString("areaCode", "86");
        bundle.putInt("page_action_vcode", pageAction);
        return bundle;
    }

    /**
     * Writes one character into each of the six boxes, so code must be at least six characters
     * long or charAt throws.
     */
    private static void typeCode(View page, String code) {
        int[] boxes = {R.id.psdk_code_1, R.id.psdk_code_2, R.id.psdk_code_3, R.id.psdk_code_4, R.id.psdk_code_5,
                R.id.psdk_code_6};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) page.findViewById(boxes[i])).setText(String.valueOf(code.charAt(i)));
        }
    }

    /**
     * False for a missing or hidden dialog; otherwise searches the dialog's whole view tree.
     */
    private static boolean shows(Dialog dialog, String text) {
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search that matches on contains, so a TextView holding longer text that includes
     * the wanted words counts.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void smsCodePageLogsInWithTheCodeTheServerSent() throws Exception {
        // The code is sent before the page opens, so the server already holds the code the test
        // types.
        sendSmsCode();
        PhoneAccountActivity activity = open(36, codePage(4), null);
        BaseUiPage page = activity.getCurrentUIPage();
        assertTrue(page instanceof VerifyCodeFragment);
        // The page shows PHONE masked to 138****0021.
        assertEquals("138****0021", ((TextView) page.getView().findViewById(R.id.tv_phone)).getText().toString());

        typeCode(page.getView(), server.lastSmsCode(PHONE));
        await(PassportManager::isLogin);

        assertTrue(PassportManager.isLogin());
        // A successful code login also closes the host.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongSmsCodeShowsTheServersAnswerAndKeepsTheUserOut() throws Exception {
        sendSmsCode();
        PhoneAccountActivity activity = open(36, codePage(4), null);
        // Chooses a six-digit code that cannot equal the one the server sent.
        String wrong = "000000".equals(server.lastSmsCode(PHONE)) ? "111111" : "000000";

        typeCode(activity.getCurrentUIPage().getView(), wrong);
        // The dialog must show the server's own error text, "wrong code".
        await(() -> shows(ShadowDialog.getLatestDialog(), "wrong code"));

        assertTrue(shows(ShadowDialog.getLatestDialog(), "wrong code"));
        assertFalse(PassportManager.isLogin());
    }

    @Test
    public void secondVerifyByUpSmsSignsInOnceTheSmsHasArrived() throws Exception {
        // With this bean set, the test expects the page opened by action 61 to offer both the
        // up-SMS and the main-device-scan options.
        SecondVerifyHelper.INSTANCE.setVerifyBean(new SecondVerifyBean("1", "enc1", "138****0021"));
        PhoneAccountActivity activity = open(61, new Bundle(), null);
        activity.getCurrentUIPage().getView().findViewById(R.id.psdk_tv_send_up_sms).performClick();
        idle();
        assertTrue(activity.getCurrentUIPage() instanceof PhoneVerifyUpSMSUI);
        final View page = activity.getCurrentUIPage().getView();
        final TextView text = page.findViewById(R.id.sms_bind_phone_number2);
        // Waits until the page shows the text to send. Its last six characters are taken as the
        // SMS content.
        await(() -> text.getText().length() > 0);
        assertTrue(((TextView) page.findViewById(R.id.sms_bind_phone_number3)).getText().toString().contains("1069000000"));
        String content = text.getText().toString().substring(text.getText().length() - 6);

        // The server records the SMS as if the user had sent it. The check button then leads to a
        // dialog whose OK button completes the sign-in.
        server.receiveUpSms(PHONE, content);
        page.findViewById(R.id.sms_bind_phone_check).performClick();
        final String ok = activity.getString(R.string.psdk_btn_OK);
        await(() -> shows(ShadowDialog.getLatestDialog(), ok));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ok);
        await(PassportManager::isLogin);

        assertTrue(PassportManager.isLogin());
        // The signed-in account is the one whose phone sent the SMS.
        assertEquals(PHONE, CurrentUserHolder.getCurrentUser().getUserPhoneNum());
    }

    /**
     * Unlike shows, this needs an exact text match. It returns the result of performClick on the
     * first match, or false when nothing matches.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void secondVerifyScanOpensTheMainDeviceQrPage() {
        SecondVerifyHelper.INSTANCE.setVerifyBean(new SecondVerifyBean("1", "enc1", "138****0021"));
        PhoneAccountActivity activity = open(61, new Bundle(), null);

        // The same second-verify setup, following the scan option instead of the up-SMS one.
        activity.getCurrentUIPage().getView().findViewById(R.id.psdk_tv_main_device_scan).performClick();
        idle();

        assertTrue(activity.getCurrentUIPage() instanceof VerifyQrCodeFragment);
    }

    @Test
    public void aRecordedSnsLoginWithoutThatAppFallsBackToTheSmsLoginPage() {
        // A recorded last login way and type of "29" must not stop the page for action 1 from
        // opening SmsLoginFragment.
        PassportPrefs.saveLastLoginWay("29");
        PassportPrefs.saveLastLoginType("29");

        PhoneAccountActivity activity = open(1, null, null);

        assertTrue(activity.getCurrentUIPage() instanceof SmsLoginFragment);
    }

    @Test
    public void bindPhoneWebPageClosesTheHostOnceThePhoneIsBound() throws Exception {
        signIn();
        // Binding needs a signed-in user, so signIn runs before the host opens.
        PhoneAccountActivity activity = open(8, null, null);
        BaseUiPage page = activity.getCurrentUIPage();
        assertTrue(page instanceof BindPhoneH5Fragment);
        WebView web = (WebView) page.getView();
        // The page is a WebView that loads the server's bind_page.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "apis/phone/bind_page"));

        // A result URL with bound=0 leaves the host open. bound=1 shows the bind-success toast and
        // finishes it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "apis/phone/bind_result?bound=0");
        assertFalse(activity.isFinishing());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "apis/phone/bind_result?bound=1");

        assertEquals(activity.getString(R.string.psdk_phone_my_account_bind_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanLoginHandsTheScannedCodeToTheAuthorizationScreen() throws Exception {
        // A one-element holder, so the callback can hand the QR token to the test thread.
        final String[] qr = new String[1];
        LoginApi.requestQrToken("", "", "", new PassportCallback<String>() {
            @Override
            public void onSuccess(String result) {
                qr[0] = result;
            }

            @Override
            public void onFailed(Object error) {
            }
        });
        await(() -> qr[0] != null);
        String token = qr[0];
        signIn();

        // The reg_key JSON holds biz_params, whose own biz_params value is a JSON string carrying
        // the token, which is why the quotes are escaped twice.
        PhoneAccountActivity activity = open(57, null,
                "{\"biz_params\":{\"biz_params\":\"{\\\"token\\\":\\\"" + token + "\\\"}\"}}");
        // The host finishes at once and starts AuthorizationActivity with an AuthorizationCall
        // whose action is 6 and whose data is the token.
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.<Application>getApplication()).getNextStartedActivity();
        AuthorizationCall call = started.getParcelableExtra("INTENT_LOGINCALL");
        assertEquals(6, call.action);
        assertEquals(token, call.data);

        AuthorizationActivity auth = Robolectric.buildActivity(AuthorizationActivity.class, started).setup().get();
        final String[] cookie = new String[1];
        // Each call asks the server again and then sleeps 50 ms for the answer. It returns true
        // once any call has received a cookie.
        Callable<Boolean> signedIn = () -> {
            LoginApi.checkQrLogin(token, new PassportCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    cookie[0] = result;
                }

                @Override
                public void onFailed(Object error) {
                }
            });
            Thread.sleep(50);
            return cookie[0] != null;
        };
        // Pumps for about 200 ms so the authorization screen can load its text before the checks
        // below.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            idle();
        }
        // Before OK is clicked the QR token must not yet yield a login cookie.
        assertFalse(signedIn.call());
        assertEquals(auth.getString(R.string.psdk_login_authorization_newdevice),
                ((TextView) auth.findViewById(R.id.tv_authorization_name)).getText().toString());

        // Clicking OK authorises the token, after which await polls checkQrLogin until it returns
        // a cookie.
        auth.findViewById(R.id.tv_authorization_ok).performClick();
        await(signedIn);
        assertNotNull(cookie[0]);
    }

    /** The code page that a page's "get code" opens in the same host: the code sent is typed into it. */
    private void typeTheCodeSentBy(PhoneAccountActivity host, View submit) throws Exception {
        // Clicking submit must lead the server to send a code. The code typed is the last one the
        // server recorded for PHONE.
        submit.performClick();
        await(() -> host.getCurrentUIPage() instanceof VerifyCodeFragment);
        assertTrue(host.getCurrentUIPage() instanceof VerifyCodeFragment);
        typeCode(host.getCurrentUIPage().getView(), server.lastSmsCode(PHONE));
    }

    private static void setNewPassword(PhoneAccountActivity host, String password) throws Exception {
        // Waits for the password page, submits the new password and waits until the host finishes.
        // It does not assert that it finished.
        await(() -> host.getCurrentUIPage() instanceof ModifyPwdApplyUI);
        View page = host.getCurrentUIPage().getView();
        ((EditText) page.findViewById(R.id.et_pwd)).setText(password);
        page.findViewById(R.id.tv_submit).performClick();
        await(host::isFinishing);
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        // The reset needs an existing account for PHONE on the server.
        server.createAccount(PHONE, "tester");
        PhoneAccountActivity activity = open(15, null, null);
        View entrance = activity.getCurrentUIPage().getView();
        ((EditText) entrance.findViewById(R.id.et_phone)).setText(PHONE);

        typeTheCodeSentBy(activity, entrance.findViewById(R.id.tv_submit));
        setNewPassword(activity, "newpass123");

        assertEquals(activity.getString(R.string.psdk_modify_pwd_success), ShadowToast.getTextOfLatestToast());
        // The server stores the new password under "passwd" for the account.
        assertEquals("newpass123", server.accountOf(PHONE).optString("passwd"));
    }

    @Test
    public void bindPhoneFirstChecksTheAccountsPhoneThenOpensTheBindPage() throws Exception {
        signIn();
        PhoneAccountActivity activity = open(3, null, null);
        // For a signed-in user, action 3 first shows InspectSafePage with the account's masked
        // phone and an enabled submit button.
        assertTrue(activity.getCurrentUIPage() instanceof InspectSafePage);
        View page = activity.getCurrentUIPage().getView();
        assertEquals("138****0021", ((TextView) page.findViewById(R.id.tv_inspect_phone)).getText().toString());
        assertTrue(page.findViewById(R.id.tv_submit).isEnabled());

        // Only after the code is verified does the host move on to BindPhoneFragment.
        typeTheCodeSentBy(activity, page.findViewById(R.id.tv_submit));
        await(() -> activity.getCurrentUIPage() instanceof BindPhoneFragment);

        assertTrue(activity.getCurrentUIPage() instanceof BindPhoneFragment);
    }

    @Test
    public void changePhoneMovesTheAccountToTheNewPhoneOnceItsCodeIsTyped() throws Exception {
        signIn();
        PhoneAccountActivity activity = open(19, null, null);
        View page = activity.getCurrentUIPage().getView();
        // no phone typed: the server refuses to send a code and says why
        page.findViewById(R.id.tv_submit).performClick();
        await(() -> shows(ShadowDialog.getLatestDialog(), "phone missing"));
        assertTrue(shows(ShadowDialog.getLatestDialog(), "phone missing"));
        // The refusal leaves the host on BindPhoneFragment, the page action 19 opened.
        assertTrue(activity.getCurrentUIPage() instanceof BindPhoneFragment);

        ((EditText) page.findViewById(R.id.et_phone)).setText("13900000099");
        page.findViewById(R.id.tv_submit).performClick();
        await(() -> activity.getCurrentUIPage() instanceof VerifyCodeFragment);
        // The code comes from the new phone, not from PHONE.
        typeCode(activity.getCurrentUIPage().getView(), server.lastSmsCode("13900000099"));
        // the account page then shows the new number
        await(() -> activity.getCurrentUIPage() instanceof PhoneUnderLoginFragment
                && shows(activity.getCurrentUIPage().getView(), "139****0099"));

        // The account moved: the new phone now holds the same uname, and PHONE has no account
        // left.
        assertEquals("tester", server.accountOf("13900000099").optString("uname"));
        assertNull(server.accountOf(PHONE));
        assertTrue(shows(activity.getCurrentUIPage().getView(), "139****0099"));
    }

    @Test
    public void theNewDeviceCheckShowsThePhoneItWasOpenedWithAndSendsItACode() throws Exception {
        server.createAccount(PHONE, "tester");
        // Opened with the phone and area code but no page_action_vcode. The page shows the masked
        // phone and an enabled submit button.
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", PHONE);
        bundle.putString("areaCode", "86");
        PhoneAccountActivity activity = open(9, bundle, null);
        View page = activity.getCurrentUIPage().getView();
        assertEquals("138****0021", ((TextView) page.findViewById(R.id.tv_prompt3)).getText().toString());
        assertTrue(page.findViewById(R.id.tv_submit).isEnabled());

        // Typing the code sent to that phone signs the user in.
        typeTheCodeSentBy(activity, page.findViewById(R.id.tv_submit));
        await(PassportManager::isLogin);
        assertTrue(PassportManager.isLogin());
    }
}
