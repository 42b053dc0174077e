/*
 * Runs fingerprint login and fingerprint enrollment for the account screens through two prompt
 * paths: FingerAuthenticator, which yields a response string that is sent as "uafResponse", and
 * IqiyiFingerDialog, which yields a public key and a signature. Each flow is a chain of
 * asynchronous callbacks: a network pre-request through ThirdPartyConfig, a local fingerprint
 * prompt, then a login or open call, with an SMS verification detour when AccountApi or an error
 * code asks for one. State is shared outside the class through ThirdPartyConfig flags, AccountApi
 * key ids, challenges and tokens, and LoginManager settings and callbacks. Errors surface inline
 * on a VerifyCodeFragment through FragmentHandler message 2, or as dialogs and toasts, and most
 * paths end by finishing or backing out of the host activity. Enrollment results reach callers
 * through the LoginManager register callback or a local broadcast.
 */
package com.iqiyi.pui.login.finger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.api.AccountApi;
import com.iqiyi.passportsdk.api.LoginCallback;
import com.iqiyi.passportsdk.api.SmsCallback;
import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.thirdparty.finger.FingerAuthenticator;
import com.iqiyi.passportsdk.thirdparty.finger.IqiyiFingerManager;
import com.iqiyi.passportsdk.thirdparty.finger.ThirdPartyConfig;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.login.sms.FragmentHandler;
import com.iqiyi.psdk.device.AccountCodeHandler;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.secondverify.SecondVerifyHelper;
import com.iqiyi.psdk.base.switchlogin.DebugLog;
import com.iqiyi.psdk.base.switchlogin.ErrorReporter;
import com.iqiyi.psdk.base.switchlogin.EventReporter;
import com.iqiyi.psdk.base.switchlogin.EventTracker;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.psdk.base.switchlogin.SwitchLoginHelper;
import com.iqiyi.psdk.base.thread.executor.TaskExecutor;
import com.iqiyi.pui.lite.LiteSmsLoginUI;
import com.iqiyi.pui.page.BaseAccountPage;
import com.iqiyi.pui.verify.PhoneUpSmsDirectActivity;
import com.iqiyi.pui.verify.PhoneVerifyUpSMSUI;
import com.iqiyi.pui.verify.VerifyCodeFragment;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

/**
 * Helper class for finger login functionality.
 */
public class FingerLoginHelper {
    /**
     * Log tag shared by the LogUtils and DebugLog calls in this class; the trailing space keeps it
     * apart from the message text.
     */
    private static final String TAG = "FingerLoginHelper ";

    /**
     * Entry point that gates first and then shows. showFingerLoginDialog checks the dialog-shown
     * flag again, so a second call that slips past the gate is still stopped. showDialog decides
     * what a successful pre-request leads to: true opens the fingerprint prompt, false jumps to
     * the SMS login page.
     */
    public static void checkAndShowFingerLogin(PBActivity activity, boolean showDialog) {
        if (shouldShowFingerLogin(activity)) {
            showFingerLoginDialog(activity, showDialog);
        }
    }

    /**
     * The flag is set by showDefaultFingerLoginDialog and showIqiyiFingerLoginDialog, so once
     * either prompt has appeared this method only logs. It passes showErrorToast false, so a
     * failed pre-request finishes the flow without any message.
     */
    public static void showFingerLoginDialog(PBActivity activity, boolean showDialog) {
        if (ThirdPartyConfig.isFingerDialogShown()) {
            LogUtils.log(TAG, "finger login dialog has show already ");
        } else {
            startFingerLogin(activity, showDialog, false);
        }
    }

    /**
     * Always targets the last logged-in account: uid and phone come from PassportApi. The error
     * dialog is off, so showErrorToast alone decides whether a pre-request failure is toasted
     * before the flow ends.
     */
    public static void startFingerLogin(PBActivity activity, boolean showDialog, boolean showErrorToast) {
        requestFingerLoginReal(activity, showDialog, PassportApi.getLastLoginUid(), PassportApi.getLastLoginPhone(), false, showErrorToast);
    }

    /**
     * Returns false at once when a prompt has already been shown. Otherwise the full availability
     * check runs. PBActivity is passed as an Activity elsewhere in this class, so the intent-extra
     * check in isFingerLoginAvailable always applies on this path.
     */
    public static boolean shouldShowFingerLogin(PBActivity activity) {
        if (ThirdPartyConfig.isFingerDialogShown()) {
            LogUtils.log(TAG, "finger login dialog has show already ");
            return false;
        }
        return isFingerLoginAvailable((Context) activity);
    }

    /**
     * The checks run in this order, and the first refusal wins: switch-account mode, then the
     * host's "key_check_finger" extra, then ThirdPartyConfig.matchFingerLogin(). A Context that is
     * not an Activity skips the intent check and goes straight to the config match.
     */
    public static boolean isFingerLoginAvailable(Context context) {
        if (SwitchLoginHelper.instance.isEnabled()) {
            DebugLog.log(TAG, "matchFingerLoginWithoutCheckShow return false, as switch account");
            return false;
        }
        if (context instanceof Activity && !isFingerCheckRequested((Activity) context)) {
            DebugLog.log(TAG, "finger login check denied by user");
            return false;
        }
        return ThirdPartyConfig.matchFingerLogin();
    }

    /**
     * Any missing piece counts as allowed: a null activity, a null intent, or an absent extra all
     * yield true. Only an explicit false in "key_check_finger" turns the check off.
     */
    private static boolean isFingerCheckRequested(Activity activity) {
        if (activity != null && activity.getIntent() != null) {
            return activity.getIntent().getBooleanExtra("key_check_finger", true);
        }
        return true;
    }

    /**
     * The support probe runs one second later on TaskExecutor rather than inline. The flag is
     * tested when the runnable executes, so a probe that has completed by then is not repeated.
     */
    public static void scheduleFingerCheck() {
        TaskExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ThirdPartyConfig.isFingerSupportChecked()) {
                    ThirdPartyConfig.checkFingerSupport();
                }
            }
        }, 1000L);
    }

    /**
     * Same as checkAndShowFingerLogin with showDialog false: when the pre-request succeeds, the
     * user lands on the SMS login page instead of a fingerprint prompt.
     */
    public static void showFingerLoginForAccount(PBActivity activity) {
        checkAndShowFingerLogin(activity, false);
    }

    /**
     * Variant that targets an explicit uid and phone and can show failures in a dialog; the toast
     * flag is always false here.
     */
    public static void requestFingerLogin(final PBActivity activity, final boolean showDialog, final String uid, final String phone, final boolean showErrorDialog) {
        requestFingerLoginReal(activity, showDialog, uid, phone, showErrorDialog, false);
    }

    /**
     * The loading bar is shown before the request and dismissed first in each of the three
     * callbacks. Success opens the prompt chosen by showFingerLoginDialogByMode when showDialog is
     * true; otherwise it jumps to the SMS page. On failure, the dialog wins over the toast. On a
     * network error, the toast is controlled by showErrorDialog, not showErrorToast, and the flow
     * then ends.
     */
    public static void requestFingerLoginReal(final PBActivity activity, final boolean showDialog, final String uid, final String phone, final boolean showErrorDialog, final boolean showErrorToast) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        ThirdPartyConfig.requestFingerLogin(uid, "", new LoginCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                if (showDialog) {
                    showFingerLoginDialogByMode(activity, phone);
                } else {
                    LogUtils.log(TAG, "jumpToPhoneSmsPage to verify finger");
                    jumpToLoginSmsPage(activity);
                }
            }

            @Override
            public void onFailed(String code2, String message) {
                LogUtils.log(TAG, "requestFingerLoginReal failed , Code is : " + code2);
                activity.dismissLoadingBar();
                EventTracker.trackLoginFailed(4, "");
                if (showErrorDialog) {
                    // When the dialog is shown, the flow ends only when the dialog is dismissed,
                    // so the host stays visible behind it.
                    DialogHelper.showErrorDialog(activity, message, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            FingerLoginHelper.finishFingerLoginFlow(activity);
                        }
                    });
                    // Returning here keeps finishFingerLoginFlow from also running right away, so
                    // it runs only once, from the dismiss listener.
                    return;
                }
                if (showErrorToast) {
                    ToastUtils.toast(activity, message);
                }
                FingerLoginHelper.finishFingerLoginFlow(activity);
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                if (showErrorDialog) {
                    ToastUtils.toast(activity, R.string.psdk_net_err);
                }
                FingerLoginHelper.finishFingerLoginFlow(activity);
            }
        });
    }

    /**
     * The two checks are independent. The LoginManager setting may finish any host, and a
     * PhoneUpSmsDirectActivity host is finished whatever that setting says.
     */
    private static void finishFingerLoginFlow(Activity activity) {
        if (LoginManager.getInstance().shouldFinishAfterFingerFail()) {
            finishActivityIfRequested(activity, true);
        }
        if (activity instanceof PhoneUpSmsDirectActivity) {
            activity.finish();
        }
    }

    /**
     * LoginManager's finger mode picks the prompt. Only the default FingerAuthenticator prompt
     * uses the phone, because its SMS fallback sends the code to that number.
     */
    public static void showFingerLoginDialogByMode(PBActivity activity, String phone) {
        if (LoginManager.getInstance().isIqiyiFingerLogin()) {
            LogUtils.log(TAG, "showRequestFingerLoginDialog");
            showIqiyiFingerLoginDialog(activity);
        } else {
            LogUtils.log(TAG, "showDefaultFingerLoginDialog");
            showDefaultFingerLoginDialog(activity, phone);
        }
    }

    /**
     * The shown flag is set before the prompt starts, so later gate checks skip a second prompt
     * even if this one fails. The callback sorts the response string: empty means the prompt
     * failed, "cancel" means the user quit, and "no_match" clears the stored finger data. All
     * three failure branches dismiss the bar, report the event and end the flow. Any other string
     * is the authenticator response, which leads either to SMS verification or to a direct login.
     */
    private static void showDefaultFingerLoginDialog(final PBActivity activity, final String phone) {
        if (activity instanceof LiteAccountActivity) {
            PingbackUtils.sendLiteShow("pssdkhf-f");
        }
        ThirdPartyConfig.setFingerDialogShown(true);
        final AccountApi accountApi = AccountApi.getInstance();
        FingerAuthenticator.authenticateForLogin(AccountApi.getInstance().getFingerKeyId(), AccountApi.getInstance().getFingerChallenge(), new Callback<String>() {
            @Override
            public void onSuccess(String response) {
                if (CommonUtils.isEmpty(response)) {
                    activity.dismissLoadingBar();
                    ToastUtils.toast(activity, R.string.psdk_finger_auth_failed);
                    PingbackUtils.sendClick("psprt_cncl", "finger_login");
                    ErrorReporter.getInstance().report("auth_failed", "auth_failed", "finger_auth");
                    EventReporter.reportFailure("fingerLoginVerify");
                    FingerLoginHelper.finishFingerLoginFlow(activity);
                    return;
                }
                if ("cancel".equals(response)) {
                    activity.dismissLoadingBar();
                    PingbackUtils.sendClick("psprt_cncl", "check_finger");
                    PingbackUtils.sendClick("psprt_cncl", "finger_login");
                    ErrorReporter.getInstance().report("auth_cancel", "auth_cancel", "finger_auth");
                    EventReporter.reportCancel("fingerLoginCancel");
                    FingerLoginHelper.finishFingerLoginFlow(activity);
                    return;
                }
                if ("no_match".equals(response)) {
                    activity.dismissLoadingBar();
                    FingerLoginHelper.cancelFingerRequest();
                    EventTracker.trackLoginFailed(2, "");
                    ToastUtils.toast(activity, R.string.psdk_finger_invalid);
                    ErrorReporter.getInstance().report("auth_no_match", "auth_no_match", "finger_auth");
                    EventReporter.reportFailure("fingerLoginNoMatch");
                    FingerLoginHelper.finishFingerLoginFlow(activity);
                    return;
                }
                // The response is stored on AccountApi in both branches. Only the direct login
                // branch also passes it along explicitly.
                AccountApi.getInstance().setUafResponse(response);
                if (accountApi.isNeedSmsVerify()) {
                    PingbackUtils.sendClick("get_sms", "sms_fingerchack");
                    // Request type 33 with an empty rpage. With both FingerSmsCallback flags
                    // false, a successful send opens the SMS verify page with page action 14.
                    FingerLoginHelper.requestFingerSms(activity, phone, 33, "");
                } else {
                    FingerLoginHelper.loginWithFingerResponse(activity, response, "");
                }
            }
        });
    }

    /**
     * Does nothing when no last-login phone is stored, or when the host is neither of the two
     * account activities. The loading bar has already been dismissed by the caller, so the user
     * simply stays on the current page. The bundle marks the page as opened from the finger flow
     * with KEY_FINGER_FROM set to 30002.
     */
    private static void jumpToLoginSmsPage(PBActivity activity) {
        if (!CommonUtils.isEmpty(PassportApi.getLastLoginPhone())) {
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_FINGER_FROM", 30002);
            if (activity instanceof PhoneAccountActivity) {
                ((PhoneAccountActivity) activity).replaceUIPage(UiId.LOGIN_RESMS.ordinal(), true, bundle);
            } else if (activity instanceof LiteAccountActivity) {
                LiteSmsLoginUI.show((LiteAccountActivity) activity, bundle);
            }
        }
    }

    /**
     * No page or handler is passed, so every generic failure goes to the error dialog path in
     * handleSmsVerifyError rather than to an inline error.
     */
    public static void loginWithFingerResponse(PBActivity activity, String response, String from) {
        loginWithFingerResponseReal(activity, response, from, null, null);
    }

    /**
     * Wraps the response as a one-key JSON object; for example, "abc" becomes
     * {"uafResponse":"abc"}. On success, the last login way and the finger-opened flag are stored
     * before doLogicAfterLoginSuccess runs. Failures branch three ways: P00908 opens the
     * login-protect page, second-verify codes go to AccountCodeHandler, and every other code goes
     * to handleSmsVerifyError. In the first two branches, logoutFingerPage only tells a waiting
     * VerifyCodeFragment handler to stop; it shows no error there.
     */
    public static void loginWithFingerResponseReal(final PBActivity activity, String response, String from, final BaseAccountPage accountPage, final FragmentHandler handler) {
        Map<String, String> map = new HashMap<>();
        map.put("uafResponse", response);
        ThirdPartyConfig.loginByFinger(from, new JSONObject(map).toString(), new LoginCallback() {
            @Override
            public void onSuccess() {
                PingbackUtils.sendClick("", "finger_login0k");
                PassportPrefs.saveLastLoginWay("login_last_by_finger");
                ThirdPartyConfig.setFingerLoginOpened(true);
                activity.dismissLoadingBar();
                activity.doLogicAfterLoginSuccess();
                LogUtils.log(TAG, "login by finger success");
            }

            @Override
            public void onFailed(String code, String message) {
                activity.dismissLoadingBar();
                EventTracker.trackLoginFailed(4, code);
                if ("P00908".equals(code)) {
                    PassportHelper.showLoginProtectPage(activity, message, "accguard_unprodevlogin");
                    logoutFingerPage(accountPage, handler);
                } else if (SecondVerifyHelper.instance.isSecondVerifyCode(code)) {
                    new AccountCodeHandler(activity).handleCode(code, message);
                    logoutFingerPage(accountPage, handler);
                } else {
                    FingerLoginHelper.handleSmsVerifyError(activity, accountPage, handler, code, message);
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                String networkMsg = activity.getString(R.string.psdk_tips_network_fail_and_try);
                // A network error reuses the generic error route, with an empty code and the
                // localized retry message.
                FingerLoginHelper.handleSmsVerifyError(activity, accountPage, handler, "", networkMsg);
            }
        });
    }

    /**
     * An inline error needs both a VerifyCodeFragment page and a handler. A null page fails the
     * instanceof test and falls through to the dialog. In the inline case the handler gets message
     * 2 before showError. In the dialog case the flow ends only when the dialog is dismissed, and
     * the failure is reported right away.
     */
    private static void handleSmsVerifyError(final PBActivity activity, BaseAccountPage accountPage, FragmentHandler handler, String code, String message) {
        if (accountPage instanceof VerifyCodeFragment && handler != null) {
            VerifyCodeFragment verifyFragment = (VerifyCodeFragment) accountPage;
            handler.sendEmptyMessage(2);
            verifyFragment.showError(message, code);
        } else {
            DialogHelper.showErrorDialog(activity, message, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    FingerLoginHelper.finishFingerLoginFlow(activity);
                }
            });
            EventReporter.reportFailure("FPclearVerifyCode");
        }
    }

    /**
     * Only signals message 2 to the handler of a VerifyCodeFragment page. Any other page, or a
     * null handler, is left as it is.
     */
    private static void logoutFingerPage(BaseAccountPage accountPage, FragmentHandler handler) {
        if (accountPage instanceof VerifyCodeFragment && handler != null) {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Used right after a login succeeds. It passes true, so the current activity is finished on
     * every branch except when guiding is switched off.
     */
    public static void guideFingerAfterLogin(Activity activity) {
        guideFingerRegister(activity, true);
    }

    /**
     * Callers choose who finishes the host. guideFingerAfterLogin lets this method finish it,
     * while exitLoginPage passes false and finishes the activity itself afterward.
     */
    public static void guideFingerRegister(Activity activity, boolean finishActivity) {
        // When guiding is switched off, the guide is marked checked and the method returns without
        // finishing the activity, even if finishActivity asks for it.
        if (!ConfigManager.getInstance().isGuideFingerAfterLogin()) {
            ConfigManager.getInstance().setGuideFingerChecked(true);
            DebugLog.log(TAG, "isGuideFingerAfterLogin return false");
            return;
        }
        // The checks run in this order: time gap, pending login callback, then device support.
        // Each rejection still finishes the activity when finishActivity is true.
        if (!isFingerGuideDue()) {
            finishActivityIfRequested(activity, finishActivity);
            LogUtils.log(TAG, "guide register finger less than duration ,so return");
        } else if (hasLoginCallback(activity)) {
            finishActivityIfRequested(activity, finishActivity);
            LogUtils.log(TAG, "login has callback so not register finger");
        } else if (!ThirdPartyConfig.matchFingerRegister()) {
            finishActivityIfRequested(activity, finishActivity);
            LogUtils.log(TAG, "login not macth finger, so not guide");
        } else {
            // The enrollment activity is started before the current activity finishes, so the
            // guide page is launched from a live activity.
            PassportFingerLoginActivity.start(activity, 1000);
            finishActivityIfRequested(activity, finishActivity);
        }
    }

    /** Leaves the login page: the finger guide when it is due, and the page closes. */
    public static void exitLoginPage(Activity activity) {
        // Passing false here keeps the finish on the next line the only one, whichever branch
        // guideFingerRegister takes, including the branch where guiding is switched off.
        guideFingerRegister(activity, false);
        activity.finish();
    }

    /**
     * The gap is converted from days to milliseconds and compared strictly. For example, gapDays 7
     * gives 7 × 86,400,000 = 604,800,000 ms, so the guide is due only when more than that has
     * passed since the stored time. Exactly 604,800,000 ms still returns false.
     */
    public static boolean isFingerGuideDue() {
        int gapDays = ResourceUrls.getFingerGuideGapDays();
        long lastTime = ResourceUrls.getLastFingerGuideTime();
        return System.currentTimeMillis() - lastTime > gapDays * 24 * 60 * 60 * 1000L;
    }

    /**
     * Null-safe helper used by the guide checks; with finishActivity false it does nothing.
     */
    private static void finishActivityIfRequested(Activity activity, boolean finishActivity) {
        if (finishActivity && activity != null) {
            activity.finish();
        }
    }

    /**
     * Login actions 7, 17 and 30 count as having a callback for any host. For any other action,
     * only a LiteAccountActivity whose intent carries "actionid" 17 counts; the default of 1 means
     * a missing extra gives false. For example, action 5 on a PhoneAccountActivity gives false,
     * and action 5 on a LiteAccountActivity with actionid 17 gives true.
     */
    private static boolean hasLoginCallback(Activity activity) {
        boolean hasCallback;
        if (LoginManager.getInstance().getLoginAction() != 7
                && LoginManager.getInstance().getLoginAction() != 17
                && LoginManager.getInstance().getLoginAction() != 30) {
            if (!(activity instanceof LiteAccountActivity)) {
                return false;
            }
            Intent intent = activity.getIntent();
            if (intent == null) {
                return false;
            }
            hasCallback = CommonUtils.getIntExtra(intent, "actionid", 1) == 17;
        } else {
            hasCallback = true;
        }

        return hasCallback;
    }

    /**
     * Does nothing when no register callback is set in LoginManager. It receives "success" from
     * setFingerLoginFromResponse and the JSON-wrapped response from verifyFingerAuthResponse.
     */
    private static void notifyFingerRegisterResult(String response) {
        LoginManager.LoginResultHandler handler = LoginManager.getInstance().getFingerRegisterCallback();
        if (handler != null) {
            handler.onSuccess(response);
        }
    }

    /**
     * Public counterpart for failures. Empty code and message are passed for empty authenticator
     * results and for network errors, and "cancel" twice when the user cancels.
     */
    public static void notifyFingerRegisterError(String code, String message) {
        LoginManager.LoginResultHandler handler = LoginManager.getInstance().getFingerRegisterCallback();
        if (handler != null) {
            handler.onFailed(code, message);
        }
    }

    /**
     * With a null page and handler, the P00405 inline branch in verifyFingerForRegisterReal can
     * never match, so that code falls into the finish-and-notify branch.
     */
    public static void verifyFingerForRegister(PBActivity activity, String auth) {
        verifyFingerForRegisterReal(activity, auth, (BaseAccountPage) null, (FragmentHandler) null);
    }

    /**
     * Pre-registers with the given auth value, then prompts with the key id and challenge read
     * from AccountApi after the pre-request succeeds. An empty result or "cancel" finishes the
     * activity before notifying the register callback. Any other result is sent on to
     * setFingerLoginFromResponse, which opens finger login and reports the outcome.
     */
    public static void verifyFingerForRegisterReal(final PBActivity activity, String auth, final BaseAccountPage accountPage, final FragmentHandler handler) {
        ThirdPartyConfig.preRegisterFinger(auth, new LoginCallback() {
            @Override
            public void onSuccess() {
                FingerAuthenticator.authenticateForRegister(AccountApi.getInstance().getFingerKeyId(), AccountApi.getInstance().getFingerChallenge(), new Callback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (CommonUtils.isEmpty(response)) {
                            activity.finish();
                            FingerLoginHelper.notifyFingerRegisterError("", "");
                        } else if ("cancel".equals(response)) {
                            PingbackUtils.sendClick("psprt_cncl", "check_finger");
                            activity.finish();
                            FingerLoginHelper.notifyFingerRegisterError("cancel", "cancel");
                        } else {
                            FingerLoginHelper.setFingerLoginFromResponse(activity, response);
                        }
                    }
                });
            }

            @Override
            public void onFailed(String code, String message) {
                // P01100 turns into an SMS request of type 32 to the account phone, with
                // notifyRegister set. The loading bar is left up here because FingerSmsCallback
                // dismisses it in each of its callbacks, and its success opens page action 130.
                if ("P01100".equals(code)) {
                    String phone = PassportApi.getUserPhone();
                    PingbackUtils.sendClick("get_sms", "sms_fingerchack");
                    FingerLoginHelper.requestRegisterSms(activity, phone, 32);
                } else if ("P00405".equals(code) && accountPage instanceof VerifyCodeFragment && handler != null) {
                    activity.dismissLoadingBar();
                    VerifyCodeFragment verifyFragment = (VerifyCodeFragment) accountPage;
                    handler.sendEmptyMessage(2);
                    verifyFragment.showError(message, code);
                } else {
                    activity.dismissLoadingBar();
                    activity.finish();
                    FingerLoginHelper.notifyFingerRegisterError(code, message);
                }
            }

            @Override
            public void onNetworkError() {
                activity.finish();
                FingerLoginHelper.notifyFingerRegisterError("", "");
            }
        });
    }

    /**
     * Reports only through the register callback and shows no page of its own apart from the
     * prompt. Outcomes match verifyFingerForRegisterReal, with one addition: "no_match" first
     * clears the stored finger data. A usable response is handed over in the same {"uafResponse":
     * ...} JSON form used for login.
     */
    public static void verifyFingerAuthResponse(String authResponse) {
        FingerAuthenticator.authenticate(authResponse, true, new Callback<String>() {
            @Override
            public void onSuccess(String response) {
                if (CommonUtils.isEmpty(response)) {
                    FingerLoginHelper.notifyFingerRegisterError("", "");
                } else if ("cancel".equals(response)) {
                    PingbackUtils.sendClick("psprt_cncl", "check_finger");
                    PingbackUtils.sendClick("psprt_cncl", "finger_login");
                    FingerLoginHelper.notifyFingerRegisterError("cancel", "cancel");
                } else if ("no_match".equals(response)) {
                    FingerLoginHelper.cancelFingerRequest();
                    FingerLoginHelper.notifyFingerRegisterError("", "");
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("uafResponse", response);
                    FingerLoginHelper.notifyFingerRegisterResult(new JSONObject(map).toString());
                }
            }
        });
    }

    /**
     * Clears the finger data kept by ThirdPartyConfig. Callers use it after a "no_match" result so
     * that a stale enrollment is not offered again.
     */
    private static void cancelFingerRequest() {
        ThirdPartyConfig.clearFingerData();
    }

    /**
     * No page or handler, so failures finish the activity instead of showing inline errors.
     */
    public static void bindFingerLogin(PBActivity activity, String mobile) {
        bindFingerLoginReal(activity, mobile, (BaseAccountPage) null, (FragmentHandler) null);
    }

    /**
     * Opens finger login with mode 2 and a strongly held anonymous callback, unlike
     * requestFingerOpen. On failure, the register callback is told and the activity finished only
     * after the error dialog is dismissed. On a network error, the callback is told first, then
     * the toast is shown and the activity finished.
     */
    public static void setFingerLoginFromResponse(final PBActivity activity, String authResponse) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        Map<String, String> map = new HashMap<>();
        map.put("uafResponse", authResponse);
        ThirdPartyConfig.openFinger(new JSONObject(map).toString(), 2, new LoginCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                PingbackUtils.sendClick("", "open_fingerok");
                String successMsg = activity.getString(R.string.psdk_finger_set_success);
                ToastUtils.toast(activity, successMsg);
                FingerLoginHelper.notifyFingerRegisterResult("success");
                activity.finish();
            }

            @Override
            public void onFailed(final String code, final String message) {
                activity.dismissLoadingBar();
                DialogHelper.showErrorDialog(activity, message, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        FingerLoginHelper.notifyFingerRegisterError(code, message);
                        activity.finish();
                    }
                });
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                FingerLoginHelper.notifyFingerRegisterError("", "");
                ToastUtils.toast(activity, R.string.psdk_tips_network_fail_and_try);
                activity.finish();
            }
        });
    }

    /**
     * Pre-opens for the given mobile number, then prompts for registration. An empty result shows
     * a failure toast, a cancel is only logged, and both leave through finishVerifyPage. A usable
     * response goes to requestFingerOpen. Pre-open failures are routed through
     * handleVerifyFailure, which requests a fresh SMS rather than resending. Network errors show a
     * toast and then handleVerifyResult with an empty code and message.
     */
    public static void bindFingerLoginReal(final PBActivity activity, final String mobile, final BaseAccountPage accountPage, final FragmentHandler handler) {
        ThirdPartyConfig.preOpenFinger(mobile, new LoginCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                FingerAuthenticator.authenticateForRegister(AccountApi.getInstance().getFingerKeyId(), AccountApi.getInstance().getFingerChallenge(), new Callback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (CommonUtils.isEmpty(response)) {
                            activity.dismissLoadingBar();
                            ToastUtils.toast(activity, R.string.psdk_finger_set_failed);
                            FingerLoginHelper.finishVerifyPage(activity, accountPage);
                        } else if ("cancel".equals(response)) {
                            PingbackUtils.sendClick("psprt_cncl", "check_finger");
                            activity.dismissLoadingBar();
                            FingerLoginHelper.finishVerifyPage(activity, accountPage);
                        } else {
                            FingerLoginHelper.requestFingerOpen(activity, accountPage, handler, response);
                        }
                    }
                });
            }

            @Override
            public void onFailed(String code, String message) {
                FingerLoginHelper.handleVerifyFailure(activity, code, message, accountPage, handler);
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                ToastUtils.toast(activity, R.string.psdk_tips_network_fail_and_try);
                FingerLoginHelper.handleVerifyResult(activity, accountPage, handler, "", "");
            }
        });
    }

    /**
     * Thin wrapper kept so that the bind flow's exit points call one name.
     */
    private static void finishVerifyPage(PBActivity activity, BaseAccountPage accountPage) {
        finishOrBackVerifyPage(activity, accountPage);
    }

    /**
     * Does nothing once the activity is no longer alive. On a PhoneAccountActivity, a page whose
     * getPageId2() is "TAG_PHONEUNDLERLOGIN" is left in place, and an SMS verify page is backed
     * out of. Every other combination, including a null page or a LiteAccountActivity host,
     * finishes the activity.
     */
    private static void finishOrBackVerifyPage(PBActivity activity, BaseAccountPage accountPage) {
        if (!PsdkUtils.isActivityAlive(activity)) {
            return;
        }
        if (accountPage != null
                && (activity instanceof PhoneAccountActivity)
                && "TAG_PHONEUNDLERLOGIN".equals(accountPage.getPageId2())) {
            return;
        }
        if ((activity instanceof PhoneAccountActivity)
                && ((accountPage instanceof PhoneVerifyUpSMSUI)
                || (accountPage instanceof VerifyCodeFragment)
                || (accountPage instanceof VerifyCodeFragment))) {
            // Back handling is turned off on a VerifyCodeFragment before the back key is sent.
            if (accountPage instanceof VerifyCodeFragment) {
                VerifyCodeFragment verifyFragment = (VerifyCodeFragment) accountPage;
                // Back is disabled before sendBackKey(), so the page is left without its
                // confirm dialog.
                verifyFragment.setBackEnabled(false);
            }
            ((PhoneAccountActivity) activity).sendBackKey();
            return;
        }
        activity.finish();
    }

    /**
     * Same liveness guard as finishOrBackVerifyPage, but the page is matched through getTag(). For
     * a PhoneAccountActivity on an SMS verify page, the handler gets message 2 and a
     * VerifyCodeFragment also shows the error; with no handler nothing happens. Any other host
     * finishes. For example, after a network error the fragment's showError receives "" and "".
     */
    private static void handleVerifyResult(PBActivity activity, BaseAccountPage accountPage, FragmentHandler handler, String code, String message) {
        if (!PsdkUtils.isActivityAlive(activity)) {
            return;
        }
        if (accountPage != null
                && (activity instanceof PhoneAccountActivity)
                && "TAG_PHONEUNDLERLOGIN".equals(accountPage.getTag())) {
            return;
        }
        if ((activity instanceof PhoneAccountActivity)
                && ((accountPage instanceof PhoneVerifyUpSMSUI)
                || (accountPage instanceof VerifyCodeFragment)
                || (accountPage instanceof VerifyCodeFragment))) {
            if (handler != null) {
                if (accountPage instanceof VerifyCodeFragment) {
                    VerifyCodeFragment verifySmsFragment = (VerifyCodeFragment) accountPage;
                    handler.sendEmptyMessage(2);
                    verifySmsFragment.showError(message, code);
                } else if (accountPage instanceof VerifyCodeFragment) {
                    VerifyCodeFragment verifyFragment = (VerifyCodeFragment) accountPage;
                    handler.sendEmptyMessage(2);
                    verifyFragment.showError(message, code);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        } else {
            activity.finish();
        }
    }

    /**
     * Unlike handleVerifyResult, this never finishes the activity and does not check the host
     * type. The handler is signalled first; then the message is shown inline on a
     * VerifyCodeFragment, or as a toast otherwise.
     */
    private static void handleFingerVerifyError(PBActivity activity, BaseAccountPage accountPage, FragmentHandler handler, String code, String message) {
        if (!PsdkUtils.isActivityAlive(activity)) {
            return;
        }
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
        if (accountPage instanceof VerifyCodeFragment) {
            VerifyCodeFragment verifySmsFragment = (VerifyCodeFragment) accountPage;
            verifySmsFragment.showError(message, code);
        } else if (accountPage instanceof VerifyCodeFragment) {
            VerifyCodeFragment verifyFragment = (VerifyCodeFragment) accountPage;
            verifyFragment.showError(message, code);
        } else {
            ToastUtils.toast(activity, message);
        }
    }

    /**
     * Non-resend variant: on P01100 it calls requestFingerSetupSms with an empty token.
     */
    private static void handleVerifyFailure(PBActivity activity, String code, String message, BaseAccountPage accountPage, FragmentHandler handler) {
        handleSmsVerifyFailure(activity, code, message, false, accountPage, handler);
    }

    /**
     * Resend variant: on P01100 it calls resendFingerSetupSms with an empty token.
     */
    private static void handleSmsVerifyErrorAndFinish(PBActivity activity, String code, String message, BaseAccountPage accountPage, FragmentHandler handler) {
        handleSmsVerifyFailure(activity, code, message, true, accountPage, handler);
    }

    /**
     * The resend flag matters only for P01100, where an SMS of type 32 is requested and
     * FingerSmsCallback dismisses the loading bar. The P00405 inline branch also accepts a
     * LiteAccountActivity host, but handleVerifyResult finishes such a host because it is not a
     * PhoneAccountActivity. Every other code shows a dialog and runs handleVerifyResult once it is
     * dismissed.
     */
    private static void handleSmsVerifyFailure(final PBActivity activity, final String code, final String message, boolean resend, final BaseAccountPage accountPage, final FragmentHandler handler) {
        if ("P01100".equals(code)) {
            PingbackUtils.sendClick("get_sms", "sms_fingerchack");
            if (resend) {
                resendFingerSetupSms(activity, "");
            } else {
                requestFingerSetupSms(activity, "");
            }
        } else if ("P00405".equals(code) && ((activity instanceof LiteAccountActivity) || (accountPage instanceof VerifyCodeFragment)) && handler != null) {
            activity.dismissLoadingBar();
            handleVerifyResult(activity, accountPage, handler, code, message);
        } else {
            activity.dismissLoadingBar();
            DialogHelper.showErrorDialog(activity, message, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    FingerLoginHelper.handleVerifyResult(activity, accountPage, handler, code, message);
                }
            });
        }
    }

    /**
     * The failure is tracked before any branch. P00405 with a handler signals message 2 and shows
     * the message inline on a VerifyCodeFragment, or as a toast otherwise. Second-verify codes go
     * to AccountCodeHandler without ending the flow. All remaining codes show a dialog whose
     * dismissal ends the login flow and closes the dedicated finger pages, in that order.
     */
    private static void handleSmsVerifyErrorAndFinishReal(final PBActivity activity, String code, String message, BaseAccountPage accountPage, FragmentHandler handler) {
        EventTracker.trackLoginFailed(4, code);
        if ("P00405".equals(code) && ((activity instanceof LiteAccountActivity) || (accountPage instanceof VerifyCodeFragment)) && handler != null) {
            activity.dismissLoadingBar();
            handler.sendEmptyMessage(2);
            if (accountPage instanceof VerifyCodeFragment) {
                VerifyCodeFragment verifyFragment = (VerifyCodeFragment) accountPage;
                verifyFragment.showError(message, code);
            } else {
                ToastUtils.toast(activity, message);
            }
        } else {
            activity.dismissLoadingBar();
            if (SecondVerifyHelper.instance.isSecondVerifyCode(code)) {
                new AccountCodeHandler(activity).handleCode(code, message);
            } else {
                DialogHelper.showErrorDialog(activity, message, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        FingerLoginHelper.finishFingerLoginFlow(activity);
                        FingerLoginHelper.finishFingerPages(activity);
                    }
                });
                EventReporter.reportFailure("onIqiyiFingerLoginFailed");
            }
        }
    }

    /**
     * Opens finger login with mode 1. SoftFingerCallback holds the activity, page and handler only
     * softly while the request is pending.
     */
    private static void requestFingerOpen(PBActivity activity, BaseAccountPage accountPage, FragmentHandler handler, String authResponse) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        Map<String, String> map = new HashMap<>();
        map.put("uafResponse", authResponse);
        ThirdPartyConfig.openFinger(new JSONObject(map).toString(), 1, new SoftFingerCallback(activity, accountPage, handler));
    }

    /**
     * The broadcast goes through LocalBroadcastManager, so only receivers registered with it
     * inside this process receive "IPassport.BroadCast.Finger.Register" with the result string.
     */
    public static void broadcastFingerResult(Context context, String result) {
        Intent intent = new Intent();
        intent.setAction("IPassport.BroadCast.Finger.Register");
        intent.putExtra("KEY_FINGER_RESULT", result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Confirms opening finger login with the given token. On success, the finger-opened flag is
     * set and the success broadcast is sent before the verify page is left. A P01100 failure asks
     * for a new SMS through the four-argument requestFingerSetupSms. That overload sets
     * iqiyiFinger, so a successful send opens page action 131. Dialog-path failures call
     * handleVerifyResult with an empty code and message once the dialog is dismissed.
     */
    public static void requestFingerSetupSmsAgain(final PBActivity activity, String token, final BaseAccountPage page, final FragmentHandler handler) {
        activity.showLoginLoadingBar(null);
        ThirdPartyConfig.confirmFingerOpen(token, new LoginCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                String userName = PassportApi.getUserName();
                String successMsg = activity.getString(R.string.psdk_set_finger_success, userName);
                ToastUtils.toast(activity, successMsg);
                ThirdPartyConfig.setFingerLoginOpened(true);
                FingerLoginHelper.broadcastFingerResult((Context) activity, "FINGER_SET_RESULT_SUCCESS");
                FingerLoginHelper.finishOrBackVerifyPage(activity, page);
            }

            @Override
            public void onFailed(String code, String message) {
                if ("P01100".equals(code)) {
                    String phone = PassportApi.getUserPhone();
                    FingerLoginHelper.requestFingerSetupSms(activity, phone, "", "");
                } else if ("P00405".equals(code) && page instanceof VerifyCodeFragment && handler != null) {
                    activity.dismissLoadingBar();
                    FingerLoginHelper.handleVerifyResult(activity, page, handler, code, message);
                } else {
                    activity.dismissLoadingBar();
                    DialogHelper.showErrorDialog(activity, message, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            FingerLoginHelper.handleVerifyResult(activity, page, handler, "", "");
                        }
                    });
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                ToastUtils.toast(activity, R.string.psdk_tips_network_fail_and_try);
                FingerLoginHelper.handleVerifyResult(activity, page, handler, "", "");
            }
        });
    }

    /**
     * Below API level 24 (Android N) the flow stops before any request: the finger pages close and
     * a failure toast is shown. Otherwise the registering flag is set in LoginManager before the
     * pre-request. Pre-register failures go to the resend variant of the SMS failure handling. On
     * a network error, the finger pages are closed before handleVerifyResult runs.
     */
    public static void openIqiyiFinger(final PBActivity activity, String token, final BaseAccountPage page, final FragmentHandler handler) {
        if (Build.VERSION.SDK_INT < 24) {
            finishFingerPages(activity);
            ToastUtils.toast(activity, R.string.psdk_finger_set_failed);
            LogUtils.log(TAG, "sdk version is lower than android N");
            return;
        }
        LoginManager.getInstance().setIqiyiFingerRegistering(true);
        activity.showLoginLoadingBar(null);
        ThirdPartyConfig.preRegisterIqiyiFinger(token, new LoginCallback() {
            // The NewApi suppression on this callback rests on the SDK_INT check at the top of
            // openIqiyiFinger; the dialog method it calls is marked for API 24.
            @Override
            @SuppressLint("NewApi")
            public void onSuccess() {
                activity.dismissLoadingBar();
                FingerLoginHelper.showIqiyiFingerRegisterDialog(activity, page, handler);
            }

            @Override
            public void onFailed(String code, String message) {
                FingerLoginHelper.handleSmsVerifyErrorAndFinish(activity, code, message, page, handler);
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                ToastUtils.toast(activity, R.string.psdk_tips_network_fail_and_try);
                FingerLoginHelper.finishFingerPages(activity);
                FingerLoginHelper.handleVerifyResult(activity, page, handler, "", "");
            }
        });
    }

    /**
     * The challenge from AccountApi is set on IqiyiFingerManager before the dialog opens in mode
     * 0. A success passes the public key and signature on to registration. Failure and cancel
     * differ only in their message, and both show the error through handleFingerVerifyError and
     * then close the finger pages. An invalid finger is treated exactly as a failure.
     */
    @RequiresApi(api = 24)
    private static void showIqiyiFingerRegisterDialog(final PBActivity activity, final BaseAccountPage page, final FragmentHandler handler) {
        IqiyiFingerManager.setChallenge(AccountApi.getInstance().getIqiyiFingerChallenge());
        IqiyiFingerDialog.newInstance(0, new IqiyiFingerDialog.FingerCallback() {
            @Override
            public void onSuccess(String publicKey, String signature) {
                activity.dismissLoadingBar();
                LogUtils.log(TAG, "finger auth success");
                FingerLoginHelper.registerIqiyiFinger(activity, page, handler, publicKey, signature);
            }

            @Override
            public void onFailed() {
                PBActivity current = activity;
                if (current != null) {
                    current.dismissLoadingBar();
                    PBActivity target = activity;
                    FingerLoginHelper.handleFingerVerifyError(target, page, handler, "", target.getString(R.string.psdk_finger_set_failed));
                    FingerLoginHelper.finishFingerPages(activity);
                }
                LogUtils.log(TAG, "onPreRegIqiyiFingerSuccess finger auth failed");
            }

            @Override
            public void onCancel() {
                PBActivity current = activity;
                if (current != null) {
                    current.dismissLoadingBar();
                    PBActivity target = activity;
                    FingerLoginHelper.handleFingerVerifyError(target, page, handler, "", target.getString(R.string.psdk_finger_set_cancel));
                    FingerLoginHelper.finishFingerPages(activity);
                }
                LogUtils.log(TAG, "onPreRegIqiyiFingerSuccess finger auth cancel");
            }

            @Override
            public void onFingerInvalid() {
                onFailed();
                LogUtils.log(TAG, "onPreRegIqiyiFingerSuccess onFingerInvalid");
            }
        }).show(activity);
    }

    /**
     * Reuses SoftFingerCallback, so a successful register ends exactly like requestFingerOpen:
     * toast, finger-opened flag, success broadcast, then leaving the verify page.
     */
    private static void registerIqiyiFinger(PBActivity activity, BaseAccountPage page, FragmentHandler handler, String publicKey, String signature) {
        activity.showLoginLoadingBar(null);
        ThirdPartyConfig.registerIqiyiFinger(publicKey, signature, new SoftFingerCallback(activity, page, handler));
    }

    /**
     * Marks the prompt as shown before opening the dialog in mode 1. When AccountApi needs SMS
     * verification, a type-33 SMS is sent with iqiyiFinger set, which leads to page action 141 on
     * success. Otherwise login runs with an empty response and no page or handler. Failure, cancel
     * and invalid finger each end the login flow. Only onFingerInvalid also clears the stored
     * finger data and tracks a login failure.
     */
    private static void showIqiyiFingerLoginDialog(final PBActivity activity) {
        LogUtils.log(TAG, "showIqiyiFingerLoginDialog");
        PingbackUtils.sendShow("pssdkhf-f");
        ThirdPartyConfig.setFingerDialogShown(true);
        final ErrorReporter reporter = ErrorReporter.getInstance();
        IqiyiFingerDialog.newInstance(1, new IqiyiFingerDialog.FingerCallback() {
            @Override
            public void onSuccess(String publicKey, String signature) {
                if (AccountApi.getInstance().isNeedSmsVerify()) {
                    LogUtils.log(TAG, "showIqiyiFingerLoginDialog success and need sms verify");
                    FingerLoginHelper.requestFingerLoginSms(activity, "");
                } else {
                    LogUtils.log(TAG, "login by iqiyi finger");
                    FingerLoginHelper.loginByIqiyiFinger(activity, "", null, null);
                }
            }

            @Override
            public void onFailed() {
                activity.dismissLoadingBar();
                FingerLoginHelper.finishFingerLoginFlow(activity);
                ToastUtils.toast(activity, R.string.psdk_finger_auth_failed);
                LogUtils.log(TAG, "showIqiyiFingerLoginDialog finger auth failed");
                reporter.report("auth_failed", "auth_failed", "iqiyi_dialog");
                EventReporter.reportFailure("iqiyiFingerOnFailed");
            }

            @Override
            public void onCancel() {
                activity.dismissLoadingBar();
                FingerLoginHelper.finishFingerLoginFlow(activity);
                ToastUtils.toast(activity, R.string.psdk_finger_auth_cancel);
                LogUtils.log(TAG, "showIqiyiFingerLoginDialog finger auth cancel");
                reporter.report("auth_cancel", "auth_cancel", "iqiyi_dialog");
                EventReporter.reportCancel("iqiyiFingerOnCancel");
            }

            @Override
            public void onFingerInvalid() {
                ThirdPartyConfig.clearFingerData();
                activity.dismissLoadingBar();
                FingerLoginHelper.finishFingerLoginFlow(activity);
                ToastUtils.toast(activity, R.string.psdk_finger_invalid);
                LogUtils.log(TAG, "showIqiyiFingerLoginDialog, onFingerInValid");
                EventTracker.trackLoginFailed(2, "");
                reporter.report("finger_invalid", "finger_invalid", "iqiyi_dialog");
                EventReporter.reportFailure("iqiyiFingerValid");
            }
        }).show(activity);
    }

    /**
     * The iqiyi finger token comes from AccountApi. On success, the lite pingback is sent only for
     * a LiteAccountActivity; then the last login way, the finger-opened flag and login type 3 are
     * stored before doLogicAfterLoginSuccess runs. Failures go to
     * handleSmsVerifyErrorAndFinishReal, where a null page and handler mean P00405 can never stay
     * inline. Network errors show a toast and end the flow.
     */
    public static void loginByIqiyiFinger(final PBActivity activity, String response, final BaseAccountPage page, final FragmentHandler handler) {
        ThirdPartyConfig.loginByIqiyiFinger(response, AccountApi.getInstance().getIqiyiFingerToken(), new LoginCallback() {
            @Override
            public void onSuccess() {
                if (activity instanceof LiteAccountActivity) {
                    PingbackUtils.sendShow("pssdkhf-fscs");
                }
                PassportPrefs.saveLastLoginWay("login_last_by_finger");
                ThirdPartyConfig.setFingerLoginOpened(true);
                PassportApi.saveLoginType(3);
                activity.dismissLoadingBar();
                String userName = PassportApi.getUserName();
                String successMsg = activity.getString(R.string.psdk_set_finger_success, userName);
                ToastUtils.toast(activity, successMsg);
                ThirdPartyConfig.setFingerLoginOpened(true);
                activity.doLogicAfterLoginSuccess();
                LogUtils.log(TAG, "loginByIqiyiFinger success");
            }

            @Override
            public void onFailed(String code, String message) {
                LogUtils.log(TAG, "loginByIqiyiFinger-onFailed\uff0cCode is : " + code);
                activity.dismissLoadingBar();
                FingerLoginHelper.handleSmsVerifyErrorAndFinishReal(activity, code, message, page, handler);
            }

            @Override
            public void onNetworkError() {
                LogUtils.log(TAG, "loginByIqiyiFinger-onNetworkError");
                activity.dismissLoadingBar();
                ToastUtils.toast(activity, R.string.psdk_tips_network_fail_and_try);
                FingerLoginHelper.finishFingerLoginFlow(activity);
            }
        });
    }

    /**
     * Sends without a token and with both callback flags false, so type 33 maps to page action 14
     * and type 32 to 13.
     */
    private static void requestFingerSms(PBActivity activity, String phone, int requestType, String rpage) {
        String areaCode = PassportApi.getAreaCode();
        AccountApi.getInstance().sendSmsCode(requestType, phone, areaCode, new FingerSmsCallback(activity, phone, areaCode, requestType, rpage));
    }

    /**
     * Type 32 to the current account phone with both flags false, so success opens page action 13.
     */
    public static void requestFingerSetupSms(PBActivity activity, String token) {
        String phone = PassportApi.getUserPhone();
        String areaCode = PassportApi.getAreaCode();
        AccountApi.getInstance().sendSmsCodeWithToken(32, phone, areaCode, token, new FingerSmsCallback(activity, phone, areaCode, 32, ""));
    }

    /**
     * Sends the same type-32 request with the same flags as requestFingerSetupSms(PBActivity,
     * String).
     */
    public static void resendFingerSetupSms(PBActivity activity, String token) {
        String phone = PassportApi.getUserPhone();
        String areaCode = PassportApi.getAreaCode();
        AccountApi.getInstance().sendSmsCodeWithToken(32, phone, areaCode, token, new FingerSmsCallback(activity, phone, areaCode, 32, ""));
    }

    /**
     * notifyRegister is true, so failures and cancels also reach the register callback, and type
     * 32 maps to page action 130.
     */
    private static void requestRegisterSms(PBActivity activity, String phone, int requestType) {
        String areaCode = PassportApi.getAreaCode();
        AccountApi.getInstance().sendSmsCode(requestType, phone, areaCode, new FingerSmsCallback(activity, phone, areaCode, requestType, true, ""));
    }

    /**
     * Token-carrying form of requestRegisterSms with a caller-supplied rpage, which is also used
     * as the failure report name.
     */
    public static void requestSmsForRegister(PBActivity activity, String phone, String token, int requestType, String rpage) {
        String areaCode = PassportApi.getAreaCode();
        AccountApi.getInstance().sendSmsCodeWithToken(requestType, phone, areaCode, token, new FingerSmsCallback(activity, phone, areaCode, requestType, true, rpage));
    }

    /**
     * Sets iqiyiFinger but not notifyRegister, so a successful send opens page action 131, and
     * failures do not reach the register callback.
     */
    public static void requestFingerSetupSms(PBActivity activity, String phone, String token, String rpage) {
        String areaCode = PassportApi.getAreaCode();
        AccountApi.getInstance().sendSmsCodeWithToken(32, phone, areaCode, token, new FingerSmsCallback(activity, phone, areaCode, 32, false, true, rpage));
    }

    /**
     * Always uses the last login phone and type 33 with iqiyiFinger set; the result is page action
     * 141, or slide inspection action 30005 on P00223.
     */
    public static void requestFingerLoginSms(PBActivity activity, String token) {
        String areaCode = PassportApi.getAreaCode();
        String phone = PassportApi.getLastLoginPhone();
        AccountApi.getInstance().sendSmsCodeWithToken(33, phone, areaCode, token, new FingerSmsCallback(activity, phone, areaCode, 33, false, true, ""));
    }

    /**
     * General token form with both flags false. The page action follows from requestType alone: 32
     * → 13, 33 → 14, anything else → 13.
     */
    public static void requestFingerSmsWithToken(PBActivity activity, String phone, String token, int requestType, String rpage) {
        String areaCode = PassportApi.getAreaCode();
        AccountApi.getInstance().sendSmsCodeWithToken(requestType, phone, areaCode, token, new FingerSmsCallback(activity, phone, areaCode, requestType, rpage));
    }

    /**
     * Reports the failure under the rpage name as soon as the dialog is shown. The register
     * callback and closing the finger pages both wait for the dialog to be dismissed.
     */
    private static void showFingerErrorDialog(final PBActivity activity, final boolean notifyRegister, final String message, final String code, String rpage) {
        EventReporter.reportFailure(rpage);
        DialogHelper.showErrorDialog(activity, message, code, rpage, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (notifyRegister) {
                    FingerLoginHelper.notifyFingerRegisterError(code, message);
                }
                FingerLoginHelper.finishFingerPages(activity);
            }
        });
    }

    /**
     * A null activity is ignored. Both jump helpers pass false as the first argument; this one
     * opens the regular upload-SMS page.
     */
    private static void jumpToUpSmsPage(PBActivity activity, String phone, String areaCode, int pageAction) {
        if (activity == null) {
            return;
        }
        activity.jumpToUpSmsPageReal(false, phone, areaCode, pageAction);
    }

    /**
     * Same guard as jumpToUpSmsPage, but opens the transparent upload-SMS page.
     */
    private static void jumpToUpSmsPageTransparent(PBActivity activity, String phone, String areaCode, int pageAction) {
        if (activity == null) {
            return;
        }
        activity.jumpToUpSmsPageTransparent(false, phone, areaCode, pageAction);
    }

    /**
     * Pure delegate to IqiyiFingerManager; it does not look at config, login state or SDK level.
     */
    public static boolean isIqiyiFingerSupported() {
        return IqiyiFingerManager.isSupported();
    }

    /**
     * Finishes only the two dedicated finger hosts; any other activity is left open. This differs
     * from finishFingerLoginFlow, which depends on the LoginManager setting and never finishes
     * PassportFingerLoginActivity.
     */
    private static void finishFingerPages(Activity activity) {
        if (activity instanceof PassportFingerLoginActivity) {
            activity.finish();
        }
        if (activity instanceof PhoneUpSmsDirectActivity) {
            activity.finish();
        }
    }

    /**
     * Maps the sms request type and flags to the page action of the sms verify page.
     */
    private static int getPageActionVcode(int requestType, boolean iqiyiFinger, boolean notifyRegister) {
        // iqiyiFinger is checked before notifyRegister, and notifyRegister only matters for type
        // 32. For example, type 32 with both flags true gives 131, type 33 with notifyRegister
        // true gives 14, and type 7 gives 13.
        if (requestType == 32) {
            if (iqiyiFinger) {
                return 131;
            }
            if (notifyRegister) {
                return 130;
            }
            return 13;
        }
        if (requestType == 33) {
            if (iqiyiFinger) {
                return 141;
            }
            return 14;
        }
        return 13;
    }

    /**
     * Holds what one SMS send needs in order to route its outcome: where the phone and area code
     * go, which page action to open, and whether the register callback must hear about failures.
     * Each outcome dismisses the loading bar first, so callers may leave it showing while the send
     * is pending.
     */
    private static class FingerSmsCallback implements SmsCallback {
        PBActivity activity;
        String phone;
        String areaCode;
        int requestType;
        String rpage;
        /**
         * When true, failures and cancels also report an error to the LoginManager register
         * callback; it also selects page action 130 and slide action 30006 for type 32.
         */
        boolean notifyRegister;
        /**
         * Takes precedence over notifyRegister when choosing page actions and slide inspection
         * actions.
         */
        boolean iqiyiFinger;

        /**
         * Defaults notifyRegister to false.
         */
        private FingerSmsCallback(PBActivity activity, String phone, String areaCode, int requestType, String rpage) {
            this(activity, phone, areaCode, requestType, false, rpage);
        }

        /**
         * Defaults iqiyiFinger to false.
         */
        private FingerSmsCallback(PBActivity activity, String phone, String areaCode, int requestType, boolean notifyRegister, String rpage) {
            this(activity, phone, areaCode, requestType, notifyRegister, false, rpage);
        }

        private FingerSmsCallback(PBActivity activity, String phone, String areaCode, int requestType, boolean notifyRegister, boolean iqiyiFinger, String rpage) {
            this.activity = activity;
            this.phone = phone;
            this.areaCode = areaCode;
            this.requestType = requestType;
            this.rpage = rpage;
            this.notifyRegister = notifyRegister;
            this.iqiyiFinger = iqiyiFinger;
        }

        /**
         * The SMS verify flag is cleared before the jump. The page gets the phone, the area code
         * and the mapped page action. The dedicated finger pages are closed only after the verify
         * page has been launched from them.
         */
        @Override
        public void onSuccess() {
            activity.dismissLoadingBar();
            ToastUtils.toast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            PassportHelper.hideSoftkeyboard(activity);
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phone);
            bundle.putString("areaCode", areaCode);
            bundle.putInt("page_action_vcode", FingerLoginHelper.getPageActionVcode(requestType, iqiyiFinger, notifyRegister));
            LoginManager.getInstance().setSmsVerifyFlag(false);
            PBActivity current = activity;
            current.jumpToSmsVerifyPage(current, 36, true, bundle);
            FingerLoginHelper.finishFingerPages(activity);
        }

        /**
         * P00159 and unlisted codes show the error dialog. P00223 reads the verify-center info
         * and, at level 3, shows the same dialog; at any other level it starts slide inspection.
         * The slide action depends on the flags: type 33 gives 30005 or 30001, and type 32 gives
         * 29999, 30006 or 30000, in iqiyiFinger-then-notifyRegister order. Other types give 0. For
         * example, type 32 with only notifyRegister set gives 30006.
         */
        @Override
        public void onFailed(String code, String message) {
            activity.dismissLoadingBar();
            if ("P00159".equals(code)) {
                FingerLoginHelper.showFingerErrorDialog(activity, notifyRegister, message, code, rpage);
            } else if ("P00223".equals(code)) {
                UserInfo2 verifyInfo = LoginManager.getInstance().getVerifyCenterInfo();
                if (verifyInfo.getLevel() == 3) {
                    FingerLoginHelper.showFingerErrorDialog(activity, notifyRegister, message, code, rpage);
                } else {
                    int pageAction = 0;
                    int type = requestType;
                    if (type == 33) {
                        pageAction = iqiyiFinger ? 30005 : 30001;
                    } else if (type == 32) {
                        pageAction = iqiyiFinger ? 29999 : notifyRegister ? 30006 : 30000;
                    }
                    PassportHelper.toSlideInspection(activity, null, pageAction, verifyInfo.getToken(), requestType);
                }
            } else {
                FingerLoginHelper.showFingerErrorDialog(activity, notifyRegister, message, code, rpage);
            }
        }

        /**
         * Shows the retry toast and, when notifyRegister is set, reports an empty error to the
         * register callback before the finger pages close.
         */
        @Override
        public void onNetworkError(Object result) {
            activity.dismissLoadingBar();
            ToastUtils.toast(activity, R.string.psdk_tips_network_fail_and_try);
            if (notifyRegister) {
                FingerLoginHelper.notifyFingerRegisterError("", "");
            }
            FingerLoginHelper.finishFingerPages(activity);
        }

        /**
         * A failure is reported before anything else. When the message is empty, the over-limit
         * tip is used. When the host cannot verify by uploading an SMS for this page action, only
         * the tip is toasted. Otherwise a three-button dialog offers upload from this phone,
         * upload from another phone, or cancel, and every choice ends by closing the finger pages.
         */
        @Override
        public void onNeedUpSms(String code, String message) {
            activity.dismissLoadingBar();
            PingbackUtils.sendClick("psprt_P00174", rpage);
            EventReporter.reportFailure(rpage);
            int pageAction = FingerLoginHelper.getPageActionVcode(requestType, iqiyiFinger, notifyRegister);
            String tips = PsdkUtils.isEmpty(message) ? activity.getString(org.velreren.android.video.ui.account.R.string.psdk_sms_over_limit_tips) : message;
            if (!activity.canVerifyUpSMS(pageAction)) {
                ToastUtils.toast(activity, tips);
                return;
            }
            if (!PsdkUtils.isActivityAlive(activity)) {
                return;
            }
            String cancelText = activity.getString(R.string.psdk_btn_cancel);
            String title = activity.getString(R.string.psdk_title_tip);
            String useUpText = activity.getString(R.string.psdk_sms_btn_use_up);
            String otherPhoneText = activity.getString(R.string.psdk_sms_btn_other_phone_up);
            PingbackUtils.sendShow("sxdx_dxsx");
            DialogHelper.showThreeButtonDialog(activity, rpage, title, tips, useUpText, otherPhoneText, cancelText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the SMS-verifying state before the transparent upload page opens, and
                    // records the activity on ConfigManager after the jump.
                    ConfigManager.getInstance().setSmsVerifying(false);
                    FingerLoginHelper.jumpToUpSmsPageTransparent(FingerSmsCallback.this.activity, FingerSmsCallback.this.phone, FingerSmsCallback.this.areaCode, FingerLoginHelper.getPageActionVcode(FingerSmsCallback.this.requestType, FingerSmsCallback.this.iqiyiFinger, FingerSmsCallback.this.notifyRegister));
                    EventTracker.trackClick("psprt_P00174_2/2", FingerSmsCallback.this.rpage);
                    ConfigManager.getInstance().setUpSmsActivity(FingerSmsCallback.this.activity);
                    PingbackUtils.sendClick("sxdx_dxsx_sxyz", "sxdx_dxsx");
                    FingerLoginHelper.finishFingerPages(FingerSmsCallback.this.activity);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks the other-phone mode on ConfigManager before the regular upload page
                    // opens.
                    ConfigManager.getInstance().setSmsVerifying(false);
                    ConfigManager.getInstance().setUpSmsWithOtherPhone(true);
                    FingerLoginHelper.jumpToUpSmsPage(FingerSmsCallback.this.activity, FingerSmsCallback.this.phone, FingerSmsCallback.this.areaCode, FingerLoginHelper.getPageActionVcode(FingerSmsCallback.this.requestType, FingerSmsCallback.this.iqiyiFinger, FingerSmsCallback.this.notifyRegister));
                    EventTracker.trackClick("psprt_P00174_2/2", FingerSmsCallback.this.rpage);
                    PingbackUtils.sendClick("sxdx_dxsx_sxyz", "sxdx_dxsx");
                    FingerLoginHelper.finishFingerPages(FingerSmsCallback.this.activity);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.trackClick("psprt_P00174_1/2", FingerSmsCallback.this.rpage);
                    PingbackUtils.sendClick("sxdx_dxsx_qx", "sxdx_dxsx");
                    // Cancelling reports an empty error to the register callback only for flows
                    // started with notifyRegister.
                    if (FingerSmsCallback.this.notifyRegister) {
                        FingerLoginHelper.notifyFingerRegisterError("", "");
                    }
                    FingerLoginHelper.finishFingerPages(FingerSmsCallback.this.activity);
                }
            });
        }
    }

    /**
     * Keeps the activity, page and handler behind SoftReference, so the pending request does not
     * keep them reachable by itself. Shared by requestFingerOpen and registerIqiyiFinger.
     */
    private static class SoftFingerCallback implements LoginCallback {
        SoftReference<PBActivity> activityRef;
        SoftReference<BaseAccountPage> pageRef;
        SoftReference<FragmentHandler> handlerRef;

        SoftFingerCallback(PBActivity activity, BaseAccountPage page, FragmentHandler handler) {
            activityRef = new SoftReference<>(activity);
            pageRef = new SoftReference<>(page);
            handlerRef = new SoftReference<>(handler);
        }

        @Override
        public void onSuccess() {
            // Success shows a toast with the user name, sets the finger-opened flag, sends the
            // success broadcast, and then backs out of or finishes the verify page.
            activityRef.get().dismissLoadingBar();
            PingbackUtils.sendClick("", "open_fingerok");
            String userName = PassportApi.getUserName();
            String successMsg = activityRef.get().getString(R.string.psdk_set_finger_success, userName);
            ToastUtils.toast((Context) activityRef.get(), successMsg);
            ThirdPartyConfig.setFingerLoginOpened(true);
            FingerLoginHelper.broadcastFingerResult((Context) activityRef.get(), "FINGER_SET_RESULT_SUCCESS");
            FingerLoginHelper.finishOrBackVerifyPage(activityRef.get(), pageRef.get());
        }

        @Override
        public void onFailed(String code, String message) {
            // The server's code and message are used only for the dialog. After it is dismissed,
            // handleVerifyResult receives an empty code and message.
            activityRef.get().dismissLoadingBar();
            DialogHelper.showErrorDialog((Activity) activityRef.get(), message, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The references are read again at dismiss time instead of being captured when
                    // the dialog opens.
                    FingerLoginHelper.handleVerifyResult(SoftFingerCallback.this.activityRef.get(), SoftFingerCallback.this.pageRef.get(), SoftFingerCallback.this.handlerRef.get(), "", "");
                }
            });
        }

        @Override
        public void onNetworkError() {
            // Shows the network toast, then runs handleVerifyResult with an empty code and
            // message, as the failure path does after its dialog is dismissed.
            activityRef.get().dismissLoadingBar();
            ToastUtils.toast((Context) activityRef.get(), R.string.psdk_tips_network_fail_and_try);
            FingerLoginHelper.handleVerifyResult(activityRef.get(), pageRef.get(), handlerRef.get(), "", "");
        }
    }
}
