/*
 * Implements the lite login delegate: it picks which login page a LiteAccountActivity shows, wires
 * the alternate-login links on the SMS layout, and routes verification steps and activity results
 * to the finger, multi-account, register and switch helpers. onViewClick is the entry point. It
 * first records pingback context and login type on the LoginManager singleton and registers a
 * SIM-state receiver, then dispatches on the type code. The default path runs startLogin,
 * prefetchPhoneAndLogin, onPhoneResolved and finally jumpToLastLoginPage. The receiver lives in
 * two fields shared by registerSimStateReceiver and onLoginStart, and onLoginStart unregisters it
 * and clears both.
 */
package com.iqiyi.pui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.iqiyi.login.LiteLoginDelegate;
import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.psdk.device.LiteLoginPresenter;
import com.iqiyi.login.router.LiteRouterHelper;
import com.iqiyi.login.router.ServiceRouter;
import com.iqiyi.login.sms.LiteLoginArgs;
import com.iqiyi.login.sms.LiteSmsLoginFragment;
import com.iqiyi.login.sms.VerifySmsFragment;
import com.iqiyi.passportsdk.LoginApi;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.account.RequestCallback;
import com.iqiyi.passportsdk.multiaccount.MultiAccountContract;
import com.iqiyi.passportsdk.multiaccount.MultiAccountInfo;
import com.iqiyi.passportsdk.multiaccount.UserPresenterImpl;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;
import com.iqiyi.passportsdk.thirdparty.config.ThirdPartyConfig;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.cache.CacheStore;
import com.iqiyi.psdk.base.crypto.PhoneNumberHelper;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.command.NetworkHelper;
import com.iqiyi.psdk.base.switchlogin.DebugLog;
import com.iqiyi.psdk.base.switchlogin.ErrorLog;
import com.iqiyi.psdk.base.switchlogin.EventTracker;
import com.iqiyi.psdk.base.switchlogin.PsdkDeviceInfo;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.psdk.res.PassportResources;
import com.iqiyi.pui.action.AccountActionHandler;
import com.iqiyi.pui.action.PhoneTokenCallback;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.lite.LiteMobileLoginUI;
import com.iqiyi.pui.lite.LiteOwvView;
import com.iqiyi.pui.lite.LitePhonePwdLoginUI;
import com.iqiyi.pui.lite.LiteSmsLoginUI;
import com.iqiyi.pui.lite.LiteSnsLoginView;
import com.iqiyi.pui.lite.LiteThirdLoginContractView;
import com.iqiyi.pui.lite.multiaccount.MultiAccountHandler;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.login.helper.RegisterLoginHelper;
import com.iqiyi.pui.login.mobile.MobileLoginChecker;
import com.iqiyi.pui.multiaccount.SmsVerifyDialog;
import com.iqiyi.pui.page.BaseUiPage;
import com.iqiyi.pui.verify.VerifyCodeFragment;
import com.iqiyi.pui.verify.VerifyPresenterImpl;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.basecore.widget.selectview.IconSelectCheckBox;
import org.velreren.video.module.icommunication.Callback;

/**
 * 登录UI实现
 *
 */
public class PassportLoginUiImpl implements LiteLoginDelegate {

    /**
     * Receiver registered with the lite activity, or null. It is read together with
     * receiverRegistered, so unregisterReceiver is only attempted after a registerReceiver call
     * that did not throw.
     */
    private BroadcastReceiver simStateReceiver;
    /**
     * True only between a successful registerReceiver call and the next resetReceiverState. Both
     * registerSimStateReceiver and onLoginStart check it before unregistering.
     */
    private boolean receiverRegistered;

    /**
     * Starts PhoneAccountActivity with action id 1 and the auth-skip flag set. The calling
     * activity is left running.
     */
    @Override
    public void initActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, PhoneAccountActivity.class);
        intent.putExtra("actionid", 1);
        intent.putExtra("key_skip_iqiyi_auth", true);
        activity.startActivity(intent);
    }

    /**
     * Dispatches a lite login request by type code. Shared LoginManager state (rpage, block,
     * rseat, plug, login type, clicked flag) is written before the switch because the pages opened
     * below run after these writes. Type 34 keeps any existing login callback and keep-callback
     * flag. Every other type clears both.
     */
    @Override
    public void onViewClick(LiteAccountActivity activity, View view, int type) {
        ThirdPartyConfig.setFromLite(true);
        // Called on every click. A receiver from an earlier click is unregistered first, so
        // receivers do not stack.
        registerSimStateReceiver(activity);
        Intent intent = activity.getIntent();
        // Missing extra defaults to true, so switching stays allowed unless the caller passes
        // false. bindView later overwrites this flag from key_from.
        boolean needCompleteInfo = PsdkUtils.getBooleanExtra(intent, "key_improve_selfinfo", true);
        LoginSwitchHelper.getInstance().setAllowSwitch(needCompleteInfo);

        boolean result = false;

        DebugLog.log("PassportLoginUIImpl", "user check Support finger result is : " + result);

        String fromtag = CommonUtils.getStringExtra(intent, "rpage");
        LoginManager.getInstance().setRpage(fromtag);
        LoginManager.getInstance().setBlock(CommonUtils.getStringExtra(intent, "block"));
        LoginManager.getInstance().setRseat(CommonUtils.getStringExtra(intent, "rseat"));
        LoginManager.getInstance().setPlug(CommonUtils.getStringExtra(intent, "plug"));

        if (type != 34) {
            LoginManager.getInstance().setKeepCallback(false);
            LoginManager.getInstance().setLoginCallback((LoginCallback) null);
        }
        EventTracker.setCurrentPage("pssdkhalf");
        ConfigManager.getInstance().setLiteShown(true);
        // Login-clicked is reset here. The finger, QQ, WeChat and one-key branches set it back to
        // true before they act.
        LoginManager.getInstance().setLoginClicked(false);
        LoginManager.getInstance().setLoginType(type);
        switch (type) {
            case 10:
                activity.jumpToSMSLoginPage();
                break;
            case 16:  // switch to fullView
                // Both flags are cleared before the full account activity is opened with code 16
                // and this activity finishes. restoreState does the same hand-off but sets
                // switch-to-full to true.
                LoginManager.getInstance().setSwitchToFull(false);
                LoginManager.getInstance().setBackToLite(false);
                PassportHelper.toAccountActivity(activity, 16);
                activity.finish();
                break;
            case 59:
                LiteRouterHelper.openPage(activity);
                break;
            case 35:
                view.setVisibility(View.INVISIBLE);
                tryFingerLogin(activity);
                break;
            case 28:
                // The tapped view is hidden and the click flagged. If the activity has no
                // third-party presenter, nothing else happens and the view stays hidden.
                view.setVisibility(View.INVISIBLE);
                LoginManager.getInstance().setLoginClicked(true);
                ThirdPartyLogin.ThirdLoginPresenterApi presenter = activity.getThirdLoginPresenter();
                if (presenter != null) {
                    presenter.doQQSdkLogin(activity);
                }
                break;
            case 27:
                view.setVisibility(View.INVISIBLE);
                LoginManager.getInstance().setLoginClicked(true);
                presenter = activity.getThirdLoginPresenter();
                if (presenter != null) {
                    presenter.doWeixinLogin(activity);
                }
                break;
            case 40: //one_key login
                view.setVisibility(View.INVISIBLE);
                LoginManager.getInstance().setLoginClicked(true);
                presenter = activity.getThirdLoginPresenter();
                if (presenter != null) {
                    presenter.mobileAuthorize(activity);
                }
                break;
            case 32:
                LoginSwitchHelper.getInstance().showSwitchPage(activity);
                break;
            case 34:
                LoginSwitchHelper.getInstance().showAccountPage(activity);
                break;
            case 24:
                LitePhonePwdLoginUI.show(activity);
                break;
            case 60:
                LiteSmsLoginFragment.show(activity);
                break;
            case 54:
                LoginSwitchHelper.getInstance().showGuidePage(activity);
                break;
            case 55:
                LiteSmsLoginFragment.show(activity, CommonUtils.getBundleExtra(activity.getIntent(), "extra_lite_bundle"));
                break;
            case 56:
                // Same path as the default branch but with useDefaultLogin false. A successful
                // prefetch then goes straight to the one-key page without comparing against the
                // last phone number.
                startLogin(activity, false);
                break;
            default:
                startLogin(activity, true);
                break;
        }
    }

    /**
     * 动态注册监听sim卡变化的广播事件，sim卡有变化时重置手机号预取状态。
     */
    private void registerSimStateReceiver(LiteAccountActivity activity) {
        if (activity == null) {
            return;
        }
        // Removes a receiver left by an earlier call. IllegalArgumentException, thrown when the
        // receiver is not registered with this context, is logged and ignored.
        if (receiverRegistered && simStateReceiver != null) {
            try {
                activity.unregisterReceiver(simStateReceiver);
            } catch (IllegalArgumentException e) {
                ErrorLog.print(e);
            }
        }
        // Clearing before the permission check means a failed registration below never leaves the
        // old receiver referenced.
        resetReceiverState();
        // Without READ_PHONE_STATE no receiver is created, and SIM changes do not reset the
        // prefetch state.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            simStateReceiver = new SimStateReceiver();
            try {
                // A SecurityException here leaves receiverRegistered false, and the check below
                // then drops the unregistered receiver.
                activity.registerReceiver(simStateReceiver,
                        new IntentFilter("android.intent.action.SIM_STATE_CHANGED"));
                receiverRegistered = true;
            } catch (SecurityException e) {
                ErrorLog.print(e);
            }
        }
        // Covers both a denied permission and a failed registration, so onLoginStart will not try
        // to unregister a receiver that was never registered.
        if (!receiverRegistered) {
            resetReceiverState();
        }
    }

    /**
     * Only forgets the receiver and does not unregister it. Callers that may hold a live
     * registration unregister before calling this.
     */
    private void resetReceiverState() {
        receiverRegistered = false;
        simStateReceiver = null;
    }

    /**
     * Static nested class, so it holds no reference to the delegate. On a SIM state change it
     * resets MobileLoginChecker's prefetch state, which prefetchPhoneAndLogin reads through
     * hasPrefetchedPhone.
     */
    private static class SimStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if ("android.intent.action.SIM_STATE_CHANGED".equals(intent.getAction())) {
                LogUtils.log("PassportLoginUIImpl", "SimStateReceiver receiver");
                MobileLoginChecker.resetPrefetchState();
            }
        }
    }

    /**
     * Flags the click first. It then shows the finger-registration guide when that guide is due,
     * and otherwise runs the default login path.
     */
    private void tryFingerLogin(LiteAccountActivity activity) {
        LoginManager.getInstance().setLoginClicked(true);

        if (FingerLoginHelper.isFingerGuideDue()) {
            FingerLoginHelper.guideFingerRegister(activity, true);
        } else {
            startLogin(activity, true);
        }
    }

    /**
     * An already logged-in user gets the activity closed with no page opened. Otherwise
     * useDefaultLogin is passed unchanged to the prefetch step.
     */
    private void startLogin(LiteAccountActivity activity, boolean useDefaultLogin) {
        if (PassportManager.isLogin()) {
            activity.finish();
            LogUtils.log("PassportLoginUIImpl", "current is login ,so return");
            return;
        }
        prefetchPhoneAndLogin(activity, useDefaultLogin);
    }

    /**
     * Has three outcomes. If mobile login is unavailable, it resolves as failed at once. An
     * already prefetched number resolves as success without waiting. Otherwise it shows loading
     * and waits for the prefetch with a 2000 ms limit.
     */
    private void prefetchPhoneAndLogin(LiteAccountActivity activity, boolean useDefaultLogin) {
        if (!MobileLoginChecker.isMobileLoginAvailable(activity)) {
            onPhoneResolved(false, activity, useDefaultLogin);
            return;
        }
        if (MobileLoginChecker.hasPrefetchedPhone()) {
            onPhoneResolved(true, activity, useDefaultLogin);
            return;
        }
        activity.showLoadingView();
        // Used only to log elapsed time in both callbacks. For example, a success arriving 850 ms
        // later logs 850.
        final long startTime = System.currentTimeMillis();
        // waits at most 2000 ms for the phone number prefetch
        MobileLoginChecker.prefetchPhone(activity, 2000L, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.logFormat("PassportLoginUIImpl", "prefetch phone success time is %d", System.currentTimeMillis() - startTime);
                onPhoneResolved(true, activity, useDefaultLogin);
            }

            @Override
            public void onFail(Object data) {
                LogUtils.logFormat("PassportLoginUIImpl", "prefetch phone fail time is %d", System.currentTimeMillis() - startTime);
                onPhoneResolved(false, activity, useDefaultLogin);
                // The failure event is sent after the fallback page has already been opened.
                PingbackUtils.sendEvent("quick_getphoneex");
            }
        });
    }

    /**
     * Reached both directly and from the prefetch callbacks, so it always dismisses the loading
     * view first. A failed prefetch falls back to the last-used login page.
     */
    private void onPhoneResolved(boolean isSuccess, LiteAccountActivity activity, boolean useDefaultLogin) {
        activity.dismissLoadingView();
        if (isSuccess) {
            UserInfo userInfo = PassportManager.getUserInfo();
            String phoneNumber = userInfo.getUserPhoneNum();
            // Same phone as the last login, an email account or not default login:
            // show the one-key login page
            if (useDefaultLogin && !CommonUtils.isBlank(phoneNumber)) {
                String newNumber = PhoneFormatter.getFormatNumber(userInfo.getAreaCode(), phoneNumber);
                // The last-login page is used, after a login event, only when the formatted number
                // differs from LoginManager's last phone number and the raw number has no '@'. A
                // match or an '@' opens the one-key page.
                if (newNumber.equals(LoginManager.getInstance().getLastPhoneNumber()) || phoneNumber.contains("@")) {
                    LiteMobileLoginUI.show(activity);
                } else {
                    EventTracker.sendLoginEvent(LoginManager.getInstance().getPingbackRpage(), 2, 7, "");
                    jumpToLastLoginPage(activity);
                }
            } else {
                LiteMobileLoginUI.show(activity);
            }
        } else {
            jumpToLastLoginPage(activity);
        }
    }

    /**
     * Maps the stored last login way to a page. Finger and SMS ways both open LiteSmsLoginUI. A
     * last SNS login opens the SNS view. Email or password opens the phone/password UI. The SNS
     * check runs only after the first two string compares fail. Anything unmatched opens
     * LiteSmsLoginUI when finger login is available, and LiteSmsLoginFragment otherwise.
     */
    private void jumpToLastLoginPage(LiteAccountActivity activity) {
        String loginType = PassportPrefs.getLastLoginWay();
        if ("login_last_by_finger".equals(loginType)) {
            LiteSmsLoginUI.open(activity);
        } else if ("LoginBySMSUI".equals(loginType)) {
            LiteSmsLoginUI.open(activity);
        } else if (PassportPrefs.isLastSnsLogin()) {
            LiteSnsLoginView.launch(activity);
        } else if ("login_last_by_email".equals(loginType) || "login_last_by_pwd".equals(loginType)) {
            LitePhonePwdLoginUI.showByType(activity);
        } else {
            if (FingerLoginHelper.isFingerLoginAvailable(activity)) {
                LiteSmsLoginUI.open(activity);
            } else {
                LiteSmsLoginFragment.show(activity);
            }
        }
    }

    @Override
    public ThirdPartyLogin.ThirdLoginView getLoginConfig(LiteAccountActivity activity) {
        // A new view bound to the activity is created on every call.
        return new LiteThirdLoginContractView(activity);
    }

    /**
     * On recreation the lite page is not rebuilt and savedInstanceState is not read. It sets
     * switch-to-full, closes any showing dialog, opens the full account activity with code 16 and
     * finishes this activity.
     */
    @Override
    public void restoreState(LiteAccountActivity activity, Bundle savedInstanceState) {
        LoginManager.getInstance().setSwitchToFull(true);
        LoginManager.getInstance().setBackToLite(false);
        activity.finishShowingDialog();
        PassportHelper.toAccountActivity(activity, 16);
        activity.finish();
    }

    /**
     * Marks the lite UI closed and clears the verify phone. It also unregisters the SIM receiver
     * registered by onViewClick. The fields are reset whether or not unregistering ran, so the
     * next onViewClick starts from a clean state.
     */
    @Override
    public void onLoginStart(LiteAccountActivity activity) {
        LoginManager.getInstance().setLiteClosed(true);
        LoginManager.getInstance().setVerifyPhone("");
        if (receiverRegistered && activity != null && simStateReceiver != null) {
            try {
                activity.unregisterReceiver(simStateReceiver);
            } catch (IllegalArgumentException e) {
                ErrorLog.print(e);
            }
        }
        resetReceiverState();
    }

    @Override
    public void onStart(LiteAccountActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPrimaryDevice", false);
        // Opens the account activity with code 9 and finishes the lite activity.
        PassportHelper.toAccountActivity(activity, 9);
        activity.finish();
    }

    /**
     * Only the paste menu id is handled, and every other id returns false. It returns true when
     * the clipboard's first item is a non-empty all-digit string, after passing that string to
     * whichever verify page is showing. For example, "123456" returns true, while "12 34" or ""
     * falls through to false. Any exception while reading the clipboard also ends in false.
     */
    @Override
    public boolean checkPermission(int permissionType, Context context) {
        if (permissionType == android.R.id.paste) {
            VerifyCodeFragment page = null;
            VerifySmsFragment smsPage = null;
            // The verify page is found differently per activity type: the full-page activity's
            // current UI page, or the lite activity's fragment tagged "LiteSmsVerifyUI". Both may
            // stay null, and a digit string still returns true.
            if (context instanceof PUIPageActivity) {
                BaseUiPage uiPage = ((PUIPageActivity) context).getCurrentUIPage();
                if (uiPage instanceof VerifyCodeFragment) {
                    page = (VerifyCodeFragment) uiPage;
                }
            } else if (context instanceof LiteAccountActivity) {
                Fragment fragment = ((LiteAccountActivity) context).getSupportFragmentManager().findFragmentByTag("LiteSmsVerifyUI");
                if (fragment instanceof VerifySmsFragment) {
                    smsPage = (VerifySmsFragment) fragment;
                }
            }

            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null
                    && clipboard.hasPrimaryClip()) {
                try {
                    ClipData clipData = clipboard.getPrimaryClip();
                    if (clipData != null && clipData.getItemCount() > 0) {
                        CharSequence cs = clipData.getItemAt(0).coerceToText(context);
                        String hint = cs.toString();
                        // Only the length is logged, not the pasted text.
                        LogUtils.log("SMSEditText", "paste text length: " + hint.length());
                        if (hint.matches("[0-9]*") && hint.length() > 0) {
                            if (page != null) {
                                page.setErrorText(hint);
                            }
                            if (smsPage != null) {
                                smsPage.showHint(hint);
                            }
                            return true;
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
        return false;
    }

    @Override
    public int getLayoutId(LiteAccountActivity activity) {
        // Defaults to the SMS layout and swaps in the _land variant when the activity reports a
        // center view.
        int centerId = R.layout.psdk_lite_login_sms;
        if (activity.isCenterView()) {
            centerId = R.layout.psdk_lite_login_sms_land;
        }
        return centerId;
    }

    @Override
    public void bindView(LiteAccountActivity activity, View container, ThirdPartyLogin.ThirdLoginPresenterApi callback, LiteSmsLoginFragment fragment) {
        Intent intent = activity.getIntent();
        String from = PsdkUtils.getStringExtra(intent, "key_from");
        // Overwrites the allow-switch flag set in onViewClick. A "pay" origin disables switching,
        // and any other or missing value enables it.
        LoginSwitchHelper.getInstance().setAllowSwitch(!"pay".equals(from));
        LiteOwvView owvView = container.findViewById(R.id.other_lite_way_view);
        owvView.bindCallback(fragment, callback, fragment.getPageName());

        TextView psdkphoneLeftTextView = container.findViewById(R.id.psdk_change_left_tv);
        psdkphoneLeftTextView.setText(activity.getString(R.string.psdk_login_by_pwd));
        psdkphoneLeftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.sendPingbackClick();
                LitePhonePwdLoginUI.show(activity);
                // The current fragment is finished after the password page is shown, so it is not
                // left underneath.
                fragment.finishPage();
            }
        });
        if (MobileLoginChecker.isMobileLoginAvailable(activity)) {
            TextView psdkphoneMiddleTextView = container.findViewById(R.id.psdk_change_middle_tv);
            View psdk_changeMiddleLine = container.findViewById(R.id.psdk_change_middle_line);
            psdk_changeMiddleLine.setVisibility(View.VISIBLE);
            psdkphoneMiddleTextView.setVisibility(View.VISIBLE);
            psdkphoneMiddleTextView.setText(activity.getString(R.string.psdk_login_by_mobile));
            psdkphoneMiddleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.sendPingbackClick();
                    MobileLoginChecker.startMobileLogin(activity, fragment);
                }
            });
        }

        if (FingerLoginHelper.isFingerLoginAvailable(activity)) {
            TextView psdkphoneRightTextView = container.findViewById(R.id.psdk_change_right_tv);
            psdkphoneRightTextView.setText(activity.getString(R.string.psdk_login_by_finger));
            View psdk_changeRightLine = container.findViewById(R.id.psdk_change_right_line);
            psdkphoneRightTextView.setVisibility(View.VISIBLE);
            psdk_changeRightLine.setVisibility(View.VISIBLE);
            psdkphoneRightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finger login needs the protocol box checked. Otherwise a tip anchored to the
                    // fragment's checkbox is shown and no pingback is sent.
                    if (!ConfigManager.getInstance().isProtocolChecked()) {
                        ToastUtils.showProtocolTips(activity, fragment.getProtocolCheckBox(),
                                PassportResources.StringRes.psdk_not_select_protocol_info);
                        return;
                    }

                    fragment.sendPingbackClick();
                    FingerLoginHelper.startFingerLogin(activity, true, true);
                }
            });
            // Only LiteSmsLoginUI fragments with the auto-finger setting on get the finger prompt
            // right away. Other fragments just get the link.
            if (fragment instanceof LiteSmsLoginUI) {
                if (PsdkUtils.isAutoFingerEnabled(activity)) {
                    FingerLoginHelper.checkAndShowFingerLogin(activity, true);
                }
            }
        }
    }

    @Override
    public ThirdPartyLogin.ThirdLoginPresenterApi createCallback(ThirdPartyLogin.ThirdLoginView callback) {
        // A new presenter wraps the given view on every call.
        return new ThirdLoginPresenter(callback);
    }

    @Override
    public LiteLoginPresenter createPresenter(LiteAccountActivity activity, LiteLoginArgs loginArgs) {
        return new VerifyPresenterImpl(activity, loginArgs);
    }

    @Override
    public void showMessage(final LiteAccountActivity activity, int code, String value1, String value2) {
        // Only code 9 is handled: value1 and value2 are passed as user name and password to
        // loginWithPhoneToken. Other codes are ignored.
        if (code == 9) {
            loginWithPhoneToken(activity, value1, value2);
        }
    }

    @Override
    public void handleError(String authCookie, LoginCallback callback) {
        // Passes the auth cookie and callback straight to LoginApi, so the outcome reaches the
        // caller's callback.
        LoginApi.loginByAuthCookie(authCookie, callback);
    }

    /**
     * On success, code verification starts with the same name and password. On failure the loading
     * bar is dismissed, then a non-empty error code shows an error dialog built from the second
     * callback argument, and an empty one shows the network-failure toast.
     */
    private void loginWithPhoneToken(final LiteAccountActivity activity, final String uname, final String pwd) {

        final AccountActionHandler handler = new AccountActionHandler();

        handler.loginWithPassword(uname, pwd, new PhoneTokenCallback() {
            @Override
            public void onSuccess(String phoneToken) {
                handler.startVerificationWithCode(activity, uname, pwd);
            }

            @Override
            public void onFailed(String errorCode, String phoneToken) {
                activity.dismissLoadingBar();
                if (!TextUtils.isEmpty(errorCode)) {
                    DialogHelper.showErrorDialog(activity, phoneToken, null);
                } else {
                    ToastUtils.showToast(activity, PassportResources.StringRes.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    @Override
    public boolean shouldInterceptResult(boolean result, LiteAccountActivity activity, VerifySmsFragment fragment) {
        if (result) {
            boolean needSetDeviceInfo = ConfigManager.getInstance().getPendingVerifyInfo() != null;
            if (!needSetDeviceInfo &&
                    LoginSwitchHelper.getInstance().shouldShowSwitch() &&
                    !ConfigManager.getInstance().isSwitchDisabled()) {
                PhoneFormatter.hideSoftkeyboard(activity);
                LoginSwitchHelper.getInstance().showSwitchPage(activity);
                return true;
            }
            ToastUtils.showToastText(activity, activity.getString(R.string.psdk_phone_my_account_reg_success));
            finishFingerLogin(activity);
        } else {
            finishFingerLogin(activity);
        }
        return true;
    }

    private void finishFingerLogin(PBActivity activity) {
        // Finger setup guidance runs after both successful and failed verification results.
        FingerLoginHelper.guideFingerAfterLogin(activity);
    }

    @Override
    public void handleResult(LiteAccountActivity activity, int nextStep, VerifySmsFragment fragment) {
        switch (nextStep) {
            case 141: {
                FingerLoginHelper.loginByIqiyiFinger(activity, fragment.code, null, fragment.handler);
                break;
            }
            case 1: {
                fragment.verifyCodeWithServer();
                break;
            }
            case 13:
                // For a second verification the setup SMS is requested again. Otherwise the real
                // register verification runs.
                if (LoginManager.getInstance().isSecondVerify()) {
                    FingerLoginHelper.requestFingerSetupSmsAgain(activity, fragment.code, null, fragment.handler);
                } else {
                    FingerLoginHelper.verifyFingerForRegisterReal(activity, fragment.code, null, fragment.handler);
                }
                break;
            case 14: {
                FingerLoginHelper.loginWithFingerResponse(activity, AccountApi.getInstance().getVerifyToken(), fragment.code);
                break;
            }
            default:
                fragment.submitSmsCode();
        }
    }

    @Override
    public void onExit(LiteAccountActivity activity) {
        String uid = CacheStore.getString("LOGOUT_UID_LAST_SAVE", "",
                "com.iqiyi.passportsdk.SharedPreferences");
        String lastPhoneNo = CacheStore.getString(
                "SUCCESS_LOGIN_USER_PHONE",
                "", ResourceUrls.getSpName(uid));

        // Only a non-empty value is decoded. An empty one stays empty and fails the check below.
        if (!PsdkUtils.isEmpty(lastPhoneNo)) {
            lastPhoneNo = PhoneNumberHelper.decode(lastPhoneNo);
        }

        String loginPageName = PsdkDeviceInfo.getLastLoginPage();
        String areaCode = CacheStore.getString("SUCCESS_LOGIN_USER_AREA",
                "", ResourceUrls.getSpName(uid));
        // LiteSmsLoginUI opens only when the area code is non-empty, the last page was
        // "LoginBySMSUI", and the decoded phone is non-empty and valid. Any failed check shows
        // LiteSmsLoginFragment.
        if (CommonUtils.isEmpty(areaCode) || !"LoginBySMSUI".equals(loginPageName)
                || CommonUtils.isEmpty(lastPhoneNo) || PsdkUtils.isInvalidPhone(lastPhoneNo)) {
            LiteSmsLoginFragment.show(activity);
        } else {
            LiteSmsLoginUI.open(activity);
        }
    }

    @Override
    public void handleActivityResult(PBActivity activity, int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK && data != null) {
            String body = data.getStringExtra("token");
            // The token is stored before the switch helper runs, so it is set even when
            // consumeActivityResult returns true and the dispatch below is skipped.
            NetworkHelper.getInstance().setToken(body);
            if (LoginSwitchHelper.getInstance().consumeActivityResult(activity, requestCode, body)) {
                return;
            }

            switch (requestCode) {
                case 29999: {
                    FingerLoginHelper.requestFingerSetupSms(activity, PassportApi.getFingerRegisterParam(), body, "rpage");
                    break;
                }
                case 30000: {
                    if (LoginManager.getInstance().isSecondVerify()) {
                        FingerLoginHelper.resendFingerSetupSms(activity, body);
                    } else {
                        FingerLoginHelper.requestFingerSetupSms(activity, body);
                    }
                    break;
                }
                case 30001: {
                    FingerLoginHelper.requestFingerSmsWithToken(activity, PassportApi.getFingerLoginParam(), body, 33, "rpage");
                    break;
                }
                case 30006: {
                    FingerLoginHelper.requestSmsForRegister(activity, PassportApi.getFingerRegisterParam(), body, 32, "rpage");
                    break;
                }
                case 30005: {
                    FingerLoginHelper.requestFingerLoginSms(activity, body);
                    break;
                }
                case 30007: {
                    // The verify type is set before the dialog starts its request. With no
                    // selected account, phone and area code are sent as empty strings.
                    AccountApi.getInstance().setVerifyType(4);
                    MultiAccountInfo.UserLoginInfo userLoginInfo = LoginManager.getInstance().getSelectedAccount();

                    String phoneNumber = "";
                    String areaCode = "";
                    if (userLoginInfo != null) {
                        phoneNumber = userLoginInfo.phone;
                        areaCode = userLoginInfo.areaCode;
                    }
                    SmsVerifyDialog smsDialog = new SmsVerifyDialog();
                    smsDialog.initRequest(30, phoneNumber, areaCode, activity, body);
                    break;
                }
                case 30003: {
                    RegisterLoginHelper.getInstance().confirmRegister(activity);
                    break;
                }
                case 7000: {
                    // Adds serviceId 1 to the result intent when the last auth way was mobile,
                    // before the router reads it.
                    if ("login_last_by_mobile".equals(PassportPrefs.getLastAuthWay())) {
                        data.putExtra("serviceId", 1);
                    }
                    ServiceRouter.handleActivityResult(activity, resultCode, data);
                    break;
                }
                default:
                    break;
            }

        } else {
            // Reached for any non-OK result and also for an OK result without data. The handler
            // gets "cancel" as both arguments.
            LoginManager.LoginResultHandler resultHandler = LoginManager.getInstance().getResultHandler();
            if (resultHandler != null) {
                resultHandler.onFailed("cancel", "cancel");
            }
            // The activity finishes on cancel only for the finger login activity or when
            // finish-on-cancel is set. Otherwise it stays open.
            if (activity instanceof PassportFingerLoginActivity || LoginManager.getInstance().isFinishOnCancel()) {
                activity.finish();
            }
        }
    }

    @Override
    public boolean isLoginEnabled() {
        // Mirrors LoginSwitchHelper's show-switch decision.
        return LoginSwitchHelper.getInstance().shouldShowSwitch();
    }

    @Override
    public boolean isSmsLogin(LiteAccountActivity activity) {
        if (LoginSwitchHelper.getInstance().shouldShowSwitch()) {
            LoginSwitchHelper.getInstance().showSwitchPage(activity);
            return true;
        }
        return false;
    }

    @Override
    public MultiAccountContract.UserPresenterView getPageHelper(PBActivity activity) {
        // A new handler bound to the activity is created on every call.
        return new MultiAccountHandler(activity);
    }

    @Override
    public MultiAccountContract.UserPresenter createUserPresenter(MultiAccountContract.UserPresenterView callback) {
        // A new presenter for the given view is created on every call.
        return new UserPresenterImpl(callback);
    }

    @Override
    public IconSelectCheckBox findCheckBox(View view) {
        // Looks up the protocol checkbox inside the view. A null view gives null.
        if (view != null)
            return view.findViewById(R.id.psdk_cb_protocol_info);
        return null;
    }

    @Override
    public View wrapView(View view) {
        // Returns the other-way view inside the given view, or null when the view is null.
        if (view != null) {
            return view.findViewById(R.id.other_lite_way_view);
        }
        return null;
    }
}
