/*
 * Runs a passport UI's phone login and phone-binding flows and reports each outcome to a
 * PhoneTokenCallback or shows it on a PBActivity. The one-tap path first checks the mobile-login
 * switch and the per-carrier switch, then prefetches or obtains a phone token through
 * MobileLoginChecker, and for logins and bindings hands the AccountApi request to TaskExecutor.
 * The verification path reads the shared PhoneBindInfo from LoginManager and picks one of four
 * AccountApi requests from its accountStatus/phoneStatus pair. Each activity-bound callback checks
 * that the activity is not finishing, then hides the keyboard, dismisses the loading bar and shows
 * a toast or dialog. The shared verify-pending flag is cleared after a completed verification or a
 * phone-change request, and the navigation step picks a page or finishes the activity.
 */
package com.iqiyi.pui.action;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.LoginApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.bean.PhoneBindInfo;
import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.config.ConfigHolder;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PassportUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.thread.executor.TaskExecutor;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.base.utils.PingbackUtils;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.login.mobile.MobileLoginChecker;
import com.iqiyi.pui.util.ResultCodeMapper;
import com.iqiyi.pui.verify.PhoneUpSmsDirectActivity;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

/**
 * Holds no fields; all state it reads or changes lives in the AccountApi and LoginManager
 * singletons, so any number of instances behave the same.
 */
public class AccountActionHandler {

    /**
     * Sets the phone number, area code, auth code, user token and cached user info on the two
     * singletons to null, so a later flow cannot reuse any of them.
     */
    public void clearLoginData() {
        AccountApi.getInstance().setPhoneNumber(null);
        AccountApi.getInstance().setAreaCode(null);
        AccountApi.getInstance().setAuthCode(null);
        AccountApi.getInstance().setUserToken(null);
        LoginManager.getInstance().setUserInfo((UserInfo2) null);
    }

    // -------------------------------------------------------------------------
    // 手机号一键登录
    // -------------------------------------------------------------------------

    public void loginByPhone(AccountBaseActivity activity, String phone, int carrierType,
                             PassportCallback<UserInfo2> callback) {
        // The bar is shown before the request, and nothing in this method dismisses it, so the
        // supplied callback has to.
        activity.showLoginLoadingBar(null);
        // The carrier type is translated by ResultCodeMapper before it reaches LoginApi, so
        // callers pass the LoginManager carrier value and never the mapped one.
        LoginApi.loginByMobile(phone, ResultCodeMapper.mapResultCode(carrierType), callback);
    }

    /**
     * Every refusal and failure below reports ("", "") through notifyFailed, so a caller cannot
     * tell a disabled switch from a failed prefetch; only a non-empty prefetch result reaches
     * onSuccess.
     */
    public void requestPhoneNumber(final PBActivity activity,
                                   final PhoneTokenCallback callback) {
        // The global one-tap switch is checked first; if it is off, no carrier lookup or prefetch
        // happens.
        if (!MobileLoginChecker.isMobileLoginEnabled(activity)) {
            notifyFailed("", "", callback);
            return;
        }

        // 运营商类型对应的一键登录开关：1 移动，2 联通，3 电信
        int carrierType = LoginManager.getInstance().getCarrierType();
        // Each carrier has its own switch in PassportPrefs; a carrier type other than 1, 2 or 3
        // passes all three checks and still goes on to the prefetch.
        if (carrierType == 1 && !PassportPrefs.isCmccEnabled()) {
            notifyFailed("", "", callback);
            return;
        }
        if (carrierType == 2 && !PassportPrefs.isCuccEnabled()) {
            notifyFailed("", "", callback);
            return;
        }
        if (carrierType == 3 && !PassportPrefs.isCtccEnabled()) {
            notifyFailed("", "", callback);
            return;
        }

        // The prefetch answers asynchronously, so requestPhoneNumber returns before the callback
        // fires.
        MobileLoginChecker.prefetchMobile(activity, new Callback() {
            @Override
            public void onSuccess(Object phoneToken) {
                handlePhoneNumber((String) phoneToken);
            }

            // The prefetched string is passed to onSuccess unchanged; an empty one is turned into
            // a failure, so onSuccess never receives an empty value.
            private void handlePhoneNumber(String json) {
                if (!PassportUtils.isEmpty(json)) {
                    notifySuccess(json, callback);
                } else {
                    notifyFailed("", "", callback);
                }
            }

            // A prefetch failure loses its details here, because the fail object is dropped and
            // empty strings are reported.
            @Override
            public void onFail(Object fail) {
                notifyFailed("", "", callback);
            }
        });
    }

    /**
     * Both notify helpers ignore a null callback, so every public entry point accepts null when
     * the caller does not need a result.
     */
    private void notifyFailed(String code, String msg, PhoneTokenCallback callback) {
        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }

    /**
     * The string passed here is what callers get in onSuccess: the prefetched value from
     * requestPhoneNumber, and an empty string after a token login or a phone binding.
     */
    private void notifySuccess(String phone, PhoneTokenCallback callback) {
        if (callback != null) {
            callback.onSuccess(phone);
        }
    }

    /**
     * 获取手机号 token 并以指定方式登录（回调）
     */
    public void loginWithPhoneNumber(final PBActivity activity,
                                     final int loginMode,
                                     final PhoneTokenCallback callback) {
        // Obtains a fresh login token and, if it is not empty, logs in with it in the given mode
        // through verifySmsCode.
        MobileLoginChecker.obtainLoginToken(activity, new Callback() {
            @Override
            public void onSuccess(Object phoneToken) {
                handlePhoneNumber((String) phoneToken);
            }

            private void handlePhoneNumber(final String phoneToken) {
                // An empty token fails straight away, without starting the executor task or any
                // request.
                if (PsdkUtils.isEmpty(phoneToken)) {
                    notifyFailed("", "", callback);
                    return;
                }
                // The AccountApi call is handed to TaskExecutor instead of running inside the
                // MobileLoginChecker callback, so the login request runs as a separate task.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        verifySmsCode(phoneToken, loginMode, callback);
                    }
                });
            }
        });
    }

    /**
     * Logs in with the mobile token and maps the three LoginCallback outcomes onto the
     * PhoneTokenCallback: success reports an empty string, a server failure passes its code and
     * message on, and a network error reports empty strings.
     */
    private void verifySmsCode(String token, int loginMode, final PhoneTokenCallback callback) {
        AccountApi.getInstance().loginByMobileToken(token, loginMode, new LoginCallback() {
            @Override
            public void onSuccess() {
                notifySuccess("", callback);
            }

            @Override
            public void onFailed(String code, String msg) {
                notifyFailed(code, msg, callback);
            }

            @Override
            public void onNetworkError() {
                notifyFailed("", "", callback);
            }
        });
    }

    /**
     * Both public binding entry points run bindPhoneAccount as a TaskExecutor task, so their
     * result arrives asynchronously through the callback.
     */
    public void loginWithToken(final String token, final PhoneTokenCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                bindPhoneAccount(token, "", "", callback);
            }
        });
    }

    /**
     * The account and password are passed to bindPhoneAccount in the order shown, with an empty
     * token.
     */
    public void loginWithPassword(final String account, final String password,
                                  final PhoneTokenCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                bindPhoneAccount("", password, account, callback);
            }
        });
    }

    /**
     * Adds the current auth token to the given values and sends the binding request; results are
     * relayed the same way as in verifySmsCode.
     */
    private void bindPhoneAccount(String token, String bindPhone, String password,
                                  final PhoneTokenCallback callback) {
        // A null or empty auth token is normalised to an empty string, so bindPhoneByToken always
        // receives a non-null first argument.
        String uid = AccountApi.getInstance().getAuthToken();
        if (PassportUtils.isEmpty(uid)) {
            uid = "";
        }

        // AccountApi receives the arguments in the order uid, token, password, bindPhone, which
        // differs from this method's parameter order.
        AccountApi.getInstance().bindPhoneByToken(uid, token, password, bindPhone, new LoginCallback() {
            @Override
            public void onSuccess() {
                notifySuccess("", callback);
            }

            @Override
            public void onFailed(String code, String msg) {
                notifyFailed(code, msg, callback);
            }

            @Override
            public void onNetworkError() {
                notifyFailed("", "", callback);
            }
        });
    }

    // -------------------------------------------------------------------------
    // 验证流程入口
    // -------------------------------------------------------------------------

    public void startVerification(final PBActivity activity, final String phone) {
        // All three entry points go through dispatchByLoginType, which takes the branch from the
        // stored PhoneBindInfo, not from these arguments.
        dispatchByLoginType(activity, "", "", phone, "");
    }

    /**
     * The phone and verify code fill the first two dispatch slots, leaving area code and token
     * empty.
     */
    public void startVerificationWithCode(final PBActivity activity, final String phone,
                                          final String verifyCode) {
        dispatchByLoginType(activity, phone, verifyCode, "", "");
    }

    /**
     * The fourth argument here is given to dispatchByLoginType's token parameter, so a non-empty
     * value makes fromSms true.
     */
    public void startVerificationWithArea(final PBActivity activity, final String phone,
                                          final String verifyCode, final String areaCode) {
        dispatchByLoginType(activity, phone, verifyCode, "", areaCode);
    }

    // -------------------------------------------------------------------------
    // 内部状态分发
    // -------------------------------------------------------------------------

    private void dispatchByLoginType(final PBActivity activity, final String phone,
                                     final String verifyCode, final String areaCode, String token) {
        // PhoneBindInfo is read from LoginManager and not passed in, so it must be set before any
        // verification entry point is called.
        final PhoneBindInfo phoneInfo = LoginManager.getInstance().getPhoneBindInfo();
        // fromSms is true only when a non-empty token was passed in; otherwise the current auth
        // token from AccountApi is used as the request target.
        final boolean fromSms = !PsdkUtils.isEmpty(token);
        if (!fromSms) {
            token = AccountApi.getInstance().getAuthToken();
        }
        // Only the four 0/1 combinations of accountStatus and phoneStatus are handled; any other
        // pair matches no branch, so no request is made and the loading bar and activity are left
        // as they are.
        if (phoneInfo.accountStatus == 0 && phoneInfo.phoneStatus == 1) {
            bindPhoneNumber(activity, true, phone, verifyCode, areaCode, token, fromSms);
        } else if (phoneInfo.accountStatus == 0 && phoneInfo.phoneStatus == 0) {
            completePhoneVerification(activity, phone, verifyCode, areaCode, token, fromSms);
        } else if (phoneInfo.accountStatus == 1 && phoneInfo.phoneStatus == 0) {
            showPhoneChoiceDialog(activity, phone, verifyCode, areaCode, token, fromSms);
        } else if (phoneInfo.accountStatus == 1 && phoneInfo.phoneStatus == 1) {
            finishPhoneBinding(activity, phone, verifyCode, areaCode, token, fromSms);
        }
    }

    // -------------------------------------------------------------------------
    // 状态处理 —— 补全绑定 / 确认换绑 / 登录验证码
    // -------------------------------------------------------------------------

    private void finishPhoneBinding(final PBActivity activity, final String phone,
                                    final String code, final String areaCode,
                                    final String target, final boolean fromSms) {
        // Used both for the accountStatus 1 / phoneStatus 1 case and for the replace button of the
        // choice dialog; the fifth argument to verifyAndBindPhone is always true here.
        activity.showLoginLoadingBar(null);
        AccountApi.getInstance().verifyAndBindPhone(phone, code, areaCode, target, true, fromSms, new LoginCallback() {
            @Override
            public void onSuccess() {
                // The request can finish after the user has left the screen, so every callback
                // returns early for a null or finishing activity instead of touching its dialogs,
                // keyboard or toasts.
                if (!isActivityAlive(activity)) {
                    return;
                }

                PassportHelper.hideSoftkeyboard(activity);
                activity.dismissLoadingBar();
                activity.finishShowingDialog();
                ToastUtils.show(activity, R.string.psdk_phone_my_account_bind_success);
                // When the screen is a PhoneUpSmsDirectActivity and the activity ConfigManager
                // recorded before it is a PBActivity, both are finished, so the flow closes
                // together with the page that opened it.
                if (activity instanceof PhoneUpSmsDirectActivity
                        && ConfigManager.getInstance().getLastActivity() instanceof PBActivity) {
                    ((PBActivity) ConfigManager.getInstance().getLastActivity()).finish();
                }
                activity.finish();
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                if (!isActivityAlive(activity)) {
                    return;
                }

                PassportHelper.hideSoftkeyboard(activity);
                activity.dismissLoadingBar();
                activity.finishShowingDialog();
                // A server failure ends the screen, but only after the user dismisses the error
                // dialog.
                DialogHelper.showErrorDialog(activity, errorMsg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                });
            }

            @Override
            public void onNetworkError() {
                if (!isActivityAlive(activity)) {
                    return;
                }

                PassportHelper.hideSoftkeyboard(activity);
                activity.dismissLoadingBar();
                ToastUtils.show(activity, R.string.psdk_net_err);
                // After a network error only a PhoneUpSmsDirectActivity is closed; other
                // activities stay open so the user can try again.
                if (activity instanceof PhoneUpSmsDirectActivity) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Clears the loading bar and any open dialog first, because this branch waits for the user's
     * choice and sends no request yet.
     */
    private void showPhoneChoiceDialog(final PBActivity activity, final String phone,
                                       final String code, final String areaCode,
                                       final String target, final boolean fromSms) {
        activity.dismissLoadingBar();
        activity.finishShowingDialog();
        // The text uses two numbers from PhoneBindInfo: currentPhone fills the replace button and
        // targetPhone fills the message and both the bind and replace buttons.
        PhoneBindInfo phoneInfo = LoginManager.getInstance().getPhoneBindInfo();
        final String curContent = phoneInfo.currentPhone;
        final boolean hasAddPhone = phoneInfo.canAddPhone == 1;
        String warnContent = LoginManager.getInstance().getPhoneBindInfo().targetPhone;
        String dialogContent = String.format(activity.getString(R.string
                        .psdk_verification_phone_choice_text),
                warnContent);
        String btnBind = String.format(activity.getString(R.string
                .psdk_verification_phone_choice_btn2), warnContent);
        String btnReplace = String.format(activity.getString(R.string
                .psdk_verification_phone_choice_btn1), curContent, warnContent);
        String btnAdd = activity.getString(R.string.psdk_verification_phone_choice_btn3);
        // Buttons map as follows: the bind button logs in through loginWithSms, the replace button
        // runs finishPhoneBinding, and the add button, offered with the canAddPhone == 1 flag,
        // runs confirmPhoneChange; the isLoginCodeRestricted result is passed with the cancel
        // button, which only sends a pingback and finishes.
        DialogHelper.showChoiceDialog(activity,
                dialogContent,
                btnBind,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every button handler reuses the same phone, code, area code, target and
                        // fromSms values that reached dispatchByLoginType, so the request matches
                        // the verification already done.
                        loginWithSms(activity, phone, code, areaCode, target, fromSms);
                    }
                },
                btnReplace,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishPhoneBinding(activity, phone, code, areaCode, target, fromSms);
                    }
                },
                hasAddPhone,
                btnAdd,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "please wait" bar appears at once on tap; confirmPhoneChange then
                        // shows the loading bar again with no text before its request.
                        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
                        confirmPhoneChange(activity, phone, code, areaCode, target, fromSms);
                    }
                },
                isLoginCodeRestricted(),
                activity.getString(R.string.psdk_btn_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getSourceTag returns an empty string, so the cancel pingback carries an
                        // empty tag.
                        PingbackUtils.clickCancel(getSourceTag());
                        activity.finish();
                    }
                });
    }

    /**
     * Sends the change-binding request; each outcome clears the verify-pending flag, on success
     * only once the user confirms the dialog.
     */
    private void confirmPhoneChange(final PBActivity activity, String phone, String code,
                                    String areaCode, String target, boolean fromSms) {
        activity.showLoginLoadingBar(null);
        // currentPhone is read before the request starts, so the confirmation message shows the
        // number as it was when the change was requested.
        final String newPhone = LoginManager.getInstance().getPhoneBindInfo().currentPhone;
        AccountApi.getInstance().changeBindPhone(phone, code, areaCode, target, fromSms, new LoginCallback() {
            @Override
            public void onSuccess() {
                if (!isActivityAlive(activity)) {
                    return;
                }

                PassportHelper.hideSoftkeyboard(activity);
                activity.dismissLoadingBar();
                String confirmContent = String.format(activity
                                .getString(R.string.psdk_verification_phone_choice_confirm),
                        newPhone);
                // The cancel button has a null listener, so cancelling only closes the dialog and
                // leaves the activity open; only OK goes on to the completion dialog and
                // navigation.
                DialogHelper.showTwoButtonDialog(activity, "",
                        confirmContent,
                        activity.getString(R.string.psdk_btn_cancel),
                        null,
                        activity.getString(R.string.psdk_btn_OK),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag is cleared before the completion dialog, so
                                // navigateAfterLogin runs with verification already marked as no
                                // longer pending.
                                LoginManager.getInstance().setVerifyPending(false);
                                DialogHelper.showErrorDialog(activity,
                                        activity.getString(R.string
                                                .psdk_verification_phone_comple_text1),
                                        new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                navigateAfterLogin(activity);
                                            }
                                        });
                            }
                        }, "");
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                if (!isActivityAlive(activity)) {
                    return;
                }

                // The pending flag is cleared on failure too, so a failed change does not leave
                // verification marked as pending.
                LoginManager.getInstance().setVerifyPending(false);
                activity.dismissLoadingBar();
                DialogHelper.showErrorDialog(activity, errorMsg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                });
            }

            @Override
            public void onNetworkError() {
                if (!isActivityAlive(activity)) {
                    return;
                }

                LoginManager.getInstance().setVerifyPending(false);
                activity.dismissLoadingBar();
                ToastUtils.show(activity, R.string.psdk_net_err);
                if (activity instanceof PhoneUpSmsDirectActivity) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Backs the choice dialog's bind button and, on success, reports login success instead of a
     * binding success and closes the screen, plus the earlier PBActivity in the
     * PhoneUpSmsDirectActivity case.
     */
    private void loginWithSms(final PBActivity activity, String phone, String code,
                              String areaCode, String target, boolean fromSms) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        AccountApi.getInstance().loginByVerifiedPhone(phone, code, areaCode, target, fromSms, new LoginCallback() {
            @Override
            public void onSuccess() {
                if (!isActivityAlive(activity)) {
                    return;
                }

                activity.dismissLoadingBar();
                ToastUtils.show(activity, R.string.psdk_login_success);
                // Same double finish as in finishPhoneBinding: the recorded earlier PBActivity is
                // closed only when this screen is a PhoneUpSmsDirectActivity.
                if (activity instanceof PhoneUpSmsDirectActivity
                        && ConfigManager.getInstance().getLastActivity() instanceof PBActivity) {
                    ((PBActivity) ConfigManager.getInstance().getLastActivity()).finish();
                }
                activity.finish();
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                if (!isActivityAlive(activity)) {
                    return;
                }

                activity.dismissLoadingBar();
                DialogHelper.showErrorDialog(activity, errorMsg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                });
            }

            @Override
            public void onNetworkError() {
                if (!isActivityAlive(activity)) {
                    return;
                }

                activity.dismissLoadingBar();
                ToastUtils.show(activity, R.string.psdk_net_err);
                if (activity instanceof PhoneUpSmsDirectActivity) {
                    activity.finish();
                }
            }
        });
    }

    // -------------------------------------------------------------------------
    // 绑定手机号
    // -------------------------------------------------------------------------

    private boolean isLoginCodeRestricted() {
        // True only for the source codes "208" and "218"; any other value, null included, gives
        // false, because equals is called on the literal.
        String errorCode = LoginManager.getInstance().getSourceCode();
        return "208".equals(errorCode) || "218".equals(errorCode);
    }

    /**
     * Runs for accountStatus 0 / phoneStatus 1, always with allowUpdate true and an empty string
     * as the sixth argument to bindPhone.
     */
    private void bindPhoneNumber(final PBActivity activity, boolean allowUpdate, String phone,
                                 String code, String areaCode, String target, boolean fromSms) {
        activity.showLoginLoadingBar(null);
        AccountApi.getInstance().bindPhone(allowUpdate, phone, code, areaCode, target, "", fromSms, new LoginCallback() {
            @Override
            public void onSuccess() {
                if (!isActivityAlive(activity)) {
                    return;
                }

                activity.dismissLoadingBar();
                activity.finishShowingDialog();
                PassportHelper.hideSoftkeyboard(activity);
                ToastUtils.show(activity, R.string.psdk_phone_my_account_bind_success);
                navigateAfterLogin(activity);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                if (!isActivityAlive(activity)) {
                    return;
                }

                activity.dismissLoadingBar();
                // The error code is sent as a one-element array with the empty source tag before
                // any dialog appears, so the pingback is sent even if the user never dismisses the
                // dialog.
                com.iqiyi.passportsdk.utils.PingbackUtils.sendErrorCodes(getSourceTag(), new String[]{errorCode});
                PassportHelper.hideSoftkeyboard(activity);
                activity.finishShowingDialog();
                // Only for code P00183 does dismissing the error dialog close every kind of
                // activity; for other codes it closes only a PhoneUpSmsDirectActivity.
                if ("P00183".equals(errorCode)) {
                    DialogHelper.showErrorDialog(activity, errorMsg,
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    activity.finish();
                                }
                            });
                } else {
                    // For other failure codes a regular activity stays open after the dialog, so
                    // the user can correct the input and submit again.
                    DialogHelper.showErrorDialog(activity, errorMsg,
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (activity instanceof PhoneUpSmsDirectActivity) {
                                        activity.finish();
                                    }
                                }
                            });
                }
            }

            @Override
            public void onNetworkError() {
                if (!isActivityAlive(activity)) {
                    return;
                }

                activity.dismissLoadingBar();
                PassportHelper.hideSoftkeyboard(activity);
                // A network failure is reported as the "psprt_timeout" event, apart from the
                // error-code pingback used for server failures.
                com.iqiyi.passportsdk.utils.PingbackUtils.sendEventPingback("psprt_timeout", getSourceTag());
                ToastUtils.show(activity, R.string.psdk_net_err);
                if (activity instanceof PhoneUpSmsDirectActivity) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Always returns an empty string; every pingback sent from this class uses it.
     */
    private String getSourceTag() {
        return "";
    }

    /**
     * A null activity counts as not alive, so callbacks stop safely even without an activity.
     */
    private boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    // -------------------------------------------------------------------------
    // 补全验证完成 → 页面跳转
    // -------------------------------------------------------------------------

    private void navigateAfterLogin(PBActivity activity) {
        // The verify scene is checked before the from type, so scene 2 wins even when the from
        // type is -2; only when neither matches is the activity finished.
        PassportHelper.hideSoftkeyboard(activity);
        // Scene 2 jumps to page 6006 with both flags false, from type -2 jumps to page 6007 with
        // both flags true, and the jump is made from the current activity instead of finishing it.
        if (LoginManager.getInstance().getVerifyScene() == 2) {
            activity.jumpToPageId(6006, false, false, null);
        } else if (LoginManager.getInstance().getFromType() == -2) {
            activity.jumpToPageId(6007, true, true, null);
        } else {
            if (activity instanceof PhoneUpSmsDirectActivity
                    && ConfigManager.getInstance().getLastActivity() instanceof PBActivity) {
                ((PBActivity) ConfigManager.getInstance().getLastActivity()).finish();
            }
            activity.finish();
        }
    }

    /**
     * Runs for accountStatus 0 / phoneStatus 0; on success the pending flag is cleared before the
     * completion dialog and navigation happens when it is dismissed, which is the same ending as
     * the OK path of confirmPhoneChange.
     */
    private void completePhoneVerification(final PBActivity activity, String phone,
                                           String code, String areaCode, String target, boolean fromSms) {
        activity.showLoginLoadingBar(null);
        AccountApi.getInstance().completeVerify(phone, code, areaCode, target, fromSms, new LoginCallback() {
            @Override
            public void onSuccess() {
                if (!isActivityAlive(activity)) {
                    return;
                }

                PassportHelper.hideSoftkeyboard(activity);
                activity.dismissLoadingBar();
                // Cleared only on success; the failure and network callbacks below leave the
                // verify-pending flag as it was.
                LoginManager.getInstance().setVerifyPending(false);
                activity.finishShowingDialog();
                DialogHelper.showErrorDialog(activity,
                        activity.getString(R.string.psdk_verification_phone_comple_text1),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                navigateAfterLogin(activity);
                            }
                        });
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                if (!isActivityAlive(activity)) {
                    return;
                }

                activity.dismissLoadingBar();
                PassportHelper.hideSoftkeyboard(activity);
                activity.finishShowingDialog();
                DialogHelper.showErrorDialog(activity, errorMsg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                });
            }

            @Override
            public void onNetworkError() {
                if (!isActivityAlive(activity)) {
                    return;
                }

                activity.dismissLoadingBar();
                PassportHelper.hideSoftkeyboard(activity);
                ToastUtils.show(activity, R.string.psdk_net_err);
                if (activity instanceof PhoneUpSmsDirectActivity) {
                    activity.finish();
                }
            }
        });
    }

    // -------------------------------------------------------------------------
    // 设置运营商协议文案
    // -------------------------------------------------------------------------

    public void setProtocolText(PBActivity activity, TextView tvProtocol) {
        // Picks the carrier-specific protocol string from the same LoginManager carrier type used
        // for the one-tap switches.
        int carrierType = LoginManager.getInstance().getCarrierType();
        String content = null;
        switch (carrierType) {
            case 1:
                content = activity.getString(R.string.psdk_protocol_witi_cmcc);
                break;
            case 2:
                content = activity.getString(R.string.psdk_protocol_witi_cucc);
                break;
            case 3:
                content = activity.getString(R.string.psdk_protocol_witi_ctcc);
                break;
            default:
                break;
        }

        // For a carrier type other than 1, 2 or 3, content stays null and the TextView keeps its
        // current text.
        if (!TextUtils.isEmpty(content)) {
            applyProtocolText(tvProtocol, content);
        }
    }

    /**
     * Static so it can be called without a handler instance; the link color is resolved on every
     * call and not cached.
     */
    public static void applyProtocolText(TextView tvProtocol, String protocolText) {
        // The config color is only a fallback, used when PassportManager's link color is null or
        // empty.
        String defaultColor = ConfigHolder.getInstance().getConfig().protocolColor;
        // Whichever color string wins must be a format Color.parseColor accepts, such as
        // "#RRGGBB"; otherwise parseColor throws IllegalArgumentException before the text is
        // built.
        PassportUtils.buildProtocolText(tvProtocol, protocolText,
                Color.parseColor(!TextUtils.isEmpty(PassportManager.getInstance().getLinkColor())
                        ? PassportManager.getInstance().getLinkColor() : defaultColor));
    }
}
