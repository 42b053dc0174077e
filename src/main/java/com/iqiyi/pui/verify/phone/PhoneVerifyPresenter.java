/*
 * Drives a phone-verification page by turning a numeric action from the page into an account
 * request, then routing to the next page, showing a toast or error dialog, or finishing the
 * activity. The requests cover SMS-token checks, up-SMS login, phone bind, unbind and change,
 * main-device close and fingerprint login. Every input (token, area code, phone number, verify
 * type, inspect flag) is read on demand from the PageCallback view, so the view must stay set
 * until detachView. The network callbacks return early once the view is detached; otherwise they
 * hide loading and report failures through handleFailure or showErrorDialog, which end by calling
 * view.exitOnFailure. handleAction is the entry point, openNextPage continues after a verified
 * token, and onActivityResult completes the rebind path.
 */
package com.iqiyi.pui.verify.phone;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.StringRes;

import com.iqiyi.psdk.device.AccountCodeHandler;
import com.iqiyi.login.sms.FragmentHandler;
import com.iqiyi.passportsdk.LoginApi;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.account.AccountChecker;
import com.iqiyi.passportsdk.multiaccount.MultiAccountInfo;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.request.LoginCallback;
import com.iqiyi.passportsdk.request.PhoneChangeCallback;
import com.iqiyi.passportsdk.request.SmsCallback;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.cache.CacheStore;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.command.NetworkHelper;
import com.iqiyi.psdk.base.crypto.PhoneNumberHelper;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.pui.PageRouter;
import com.iqiyi.pui.action.AccountActionHandler;
import com.iqiyi.pui.action.PhoneTokenCallback;
import com.iqiyi.pui.bind.PhoneBindHelper;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.page.BaseAccountPage;
import com.iqiyi.pui.util.ResultCodeMapper;
import com.iqiyi.pui.verify.PhoneUpSmsDirectActivity;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class PhoneVerifyPresenter {
    /**
     * Single source of page state and UI operations. detachView clears it; isViewAttached and
     * getVerifyType are the only readers that check it for null.
     */
    private PhoneVerifyContract.PageCallback view;

    /**
     * Shared by the error dialogs for codes P00180, P00182 and P00183. Dismissing closes the page
     * only when it runs inside PhoneUpSmsDirectActivity; in any other activity the page stays
     * open.
     */
    private final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (getActivity() instanceof PhoneUpSmsDirectActivity) {
                getActivity().finish();
            }
        }
    };

    public PhoneVerifyPresenter(PhoneVerifyContract.PageCallback view) {
        this.view = view;
    }

    /**
     * Dispatches on the page action. res is used only by the SMS actions 1, 4 and 5, and
     * fragmentTag is used by the fingerprint actions and by action 22. For example, action 6 with
     * the inspect flag set submits the token for verification, and without the flag it unbinds the
     * phone. Any value not listed, such as 2, falls through to submitVerification.
     */
    public void handleAction(int action, String fragmentTag, String res) {
        switch (action) {
            case 1:
            case 4:
            case 5:
                sendSmsVerify(res);
                break;
            case 9:
                submitByType();
                break;
            case 141:
                // getForegroundActivity may finish PhoneUpSmsDirectActivity and hand back the page
                // activity under it, so the fingerprint flow runs on a page that stays alive.
                FingerLoginHelper.loginByIqiyiFinger(getForegroundActivity(), fragmentTag, getPageInfo(), getHandler());
                break;
            case 3:
                loginWithVerifiedPhone();
                break;
            case 6:
                if (isInspect()) {
                    submitVerification();
                } else {
                    unbindPhone();
                }
                break;
            case 7:
                if (isInspect()) {
                    submitVerification();
                } else {
                    changePhone();
                }
                break;
            case 13:
                // With fingerprint login already on, the fingerprint is opened directly; otherwise
                // the bind flow runs first. Both calls cast to PBActivity, so the foreground
                // activity must be one.
                if (LoginManager.getInstance().isFingerLoginOn()) {
                    FingerLoginHelper.openIqiyiFinger((PBActivity) getForegroundActivity(), fragmentTag, getPageInfo(), getHandler());
                } else {
                    FingerLoginHelper.bindFingerLoginReal((PBActivity) getForegroundActivity(), fragmentTag, getPageInfo(), getHandler());
                }
                break;
            case 14:
                // The fingerprint comes from the api-package AccountApi, not the account-package
                // AccountApi imported above.
                String fingerprint = com.iqiyi.passportsdk.api.AccountApi.getInstance().getFingerprint();
                FingerLoginHelper.loginWithFingerResponseReal(getForegroundActivity(), fingerprint, fragmentTag, getPageInfo(), getHandler());
                break;
            case 130:
                FingerLoginHelper.bindFingerLoginReal(getForegroundActivity(), fragmentTag, getPageInfo(), getHandler());
                break;
            case 131:
                FingerLoginHelper.openIqiyiFinger(getForegroundActivity(), fragmentTag, getPageInfo(), getHandler());
                break;
            case 18:
            case 19:
            case 20:
            case 21:
                // Actions 18 to 21 share one request. bindOrUnbind uses the action value only to
                // pick the success toast.
                bindOrUnbind(action);
                break;
            case 22:
                // fragmentTag is passed as the res argument of the routed verification call.
                verifyWithCode(fragmentTag);
                break;
            case 23:
                verifySmsCode();
                break;
            default:
                submitVerification();
                break;
        }
    }

    private void verifyWithCode(String res) {
        PageRouter.getInstance().verifyWithCode(getActivity(), view.getDeleteId(), res, getAreaCode(), getPhoneNumber());
    }

    private boolean isViewAttached() {
        return view != null && view.isActive();
    }

    /**
     * Verifies the SMS or inspect token. Inspect mode sends only the token; otherwise the area
     * code, phone number and a source code mapped from the verify type go with it. On success,
     * openNextPage receives the verify type and decides what follows.
     */
    private void submitVerification() {
        LoginCallback callback = new LoginCallback() {
            @Override
            public void onSuccess() {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                // Handler message 2 goes out on success as well as on failure, so the page hears
                // every outcome.
                sendMessage(2);
                ToastUtils.showToast(CurrentUserHolder.getAppContext(), R.string.psdk_phone_my_account_vcode_success);
                openNextPage(getVerifyType());
            }

            @Override
            public void onFailed(String code, String failReason) {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                PingbackUtils.sendCodePingback(getRpage(), new String[]{code});
                sendMessage(2);
                showErrorDialog(failReason, code);
            }

            @Override
            public void onNetworkError() {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                PingbackUtils.sendClickPingback("psprt_timeout", getRpage());
                sendMessage(2);
                // A network error here uses handleFailure, which shows a toast and exits the page,
                // not a dialog that waits for the user.
                handleFailure(getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        };
        // The loading bar is shown before either request; each callback hides it.
        getActivity().showLoginLoadingBar(null);
        if (isInspect()) {
            LoginApi.verifyInspectToken(getToken(), callback);
        } else {
            AccountApi.getInstance().verifySmsToken(getAreaCode(), getToken(), getPhoneNumber(), getSourceCode(), callback);
        }
    }


    /**
     * Does nothing when the view has no handler. Callbacks send message 2 once a request has
     * ended.
     */
    private void sendMessage(int messageID) {
        if (getHandler() != null) {
            getHandler().sendEmptyMessage(messageID);
        }
    }

    /**
     * Maps the page action through ResultCodeMapper. The result is sent as an int to
     * verifySmsToken and as a string to verifyUpSms.
     */
    private int getSourceCode() {
        return ResultCodeMapper.mapResultCode(getVerifyType());
    }

    /**
     * Finishes the page activity first. If that activity was PhoneUpSmsDirectActivity, it also
     * finishes the current activity tracked by ConfigManager when that one is a PBActivity, so the
     * page underneath closes too.
     */
    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        if (getActivity() instanceof PhoneUpSmsDirectActivity) {
            Activity activity = ConfigManager.getInstance().getCurrentActivity();
            if (activity instanceof PBActivity) {
                ((PBActivity) activity).finish();
            }
        }
    }


    /**
     * Runs when the login status is 4. checkAccount is called with the auth token and the SMS
     * token, its success result is cast to a String avatar URL, and confirmLogin is called with
     * it. The page is finished only after confirmLogin succeeds.
     */
    private void checkAccountRegistration() {
        final AccountChecker checker = new AccountChecker();
        checker.checkAccount(AccountApi.getInstance().getAuthToken(), getToken(), getAreaCode(),
                getPhoneNumber(),
                new PassportCallback<Object>() {
                    @Override
                    public void onSuccess(Object res) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The login action is reset to 0 before confirmLogin starts.
                        AccountApi.getInstance().setLoginAction(0);
                        String avatarUrl = (String) res;
                        checker.confirmLogin(avatarUrl, new LoginCallback() {
                            @Override
                            public void onSuccess() {
                                if (!isViewAttached()) {
                                    return;
                                }
                                hideLoading();
                                String strUse = getActivity().getString(R.string.psdk_use_account_login);
                                MultiAccountInfo.UserLoginInfo info = LoginManager.getInstance().getSelectedAccount();
                                // strUse is a format string. The selected account's name fills it,
                                // or an empty string when no account is selected.
                                String message = String.format(strUse, info != null ? info.name : "");
                                showToast(message);
                                finishActivity();
                            }

                            @Override
                            public void onFailed(String code, String failReason) {
                                if (!isViewAttached()) {
                                    return;
                                }
                                hideLoading();
                                sendMessage(2);
                                showErrorDialog(failReason, code);
                            }

                            @Override
                            public void onNetworkError() {
                                if (!isViewAttached()) {
                                    return;
                                }
                                hideLoading();
                                // Unlike the other failures, this network error only shows a
                                // toast: no message 2 is sent and the page does not exit.
                                showToastRes(R.string.psdk_tips_network_fail_and_try);
                            }
                        });
                    }

                    @Override
                    public void onFailed(Object res) {
                        // A null failure result is treated as a network problem and only shown as
                        // a toast. A non-null result is cast to String and used as the message for
                        // handleFailure, which exits the page.
                        if (null == res) {
                            if (!isViewAttached()) {
                                return;
                            }
                            hideLoading();
                            showToastRes(R.string.psdk_tips_network_fail_and_try);
                        } else {
                            if (!isViewAttached()) {
                                return;
                            }
                            hideLoading();
                            sendMessage(2);
                            handleFailure((String) res,null);
                        }
                    }
                });
    }

    private void showToast(String message) {
        ToastUtils.showToast(getActivity(), message);
    }

    /**
     * Falls back to the application context when the view has no activity.
     */
    private void showToastRes(@StringRes int resId) {
        Context context = getActivity();
        ToastUtils.showToast(context == null ? CurrentUserHolder.getAppContext() : context, resId);
    }

    /**
     * Shows a one-button dialog. Tapping OK sends a code pingback tagged "1/1" when a code is
     * present, then exits the page. A null code, as with network errors, skips the pingback.
     */
    public void showErrorDialog(String reason, final String code) {
        DialogHelper.showDialog(getActivity(), reason, getActivity().getString(R.string.psdk_btn_OK),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (code != null) {
                            PingbackUtils.sendCodePingback(getRpage(), new String[]{code, "1/1"});
                        }
                        notifyFinished();
                    }
                });
    }

    /**
     * The toast and the pingback each happen only for non-empty input, but the page always exits.
     * For example, handleFailure(null, null) just exits.
     */
    public void handleFailure(String reason, String code) {
        if (!PsdkUtils.isEmpty(reason)) {
            ToastUtils.showToast(CurrentUserHolder.getAppContext(), reason);
        }
        if (!PsdkUtils.isEmpty(code)) {
            PingbackUtils.sendCodePingback(getRpage(), new String[]{code, "1/1"});
        }
        notifyFinished();
    }

    private void notifyFinished() {
        view.exitOnFailure();
    }

    /**
     * pageAction is the verify type that was just verified, and the keyboard is hidden before any
     * route is taken. Types 2 and 7 go through routeAfterInspect, 6 sets the main device in
     * inspect mode, 9 re-verifies identity, 8 and 11 open the password page, 12 opens the
     * change-phone page, and anything else binds the phone.
     */
    public void openNextPage(int pageAction) {
        PassportHelper.hideSoftkeyboard(getActivity());
        switch (pageAction) {
            case 2:
                routeAfterInspect();
                break;
            case 6:
                if (isInspect()) {
                    // Passes the current main-device flag from PassportApi along with the masked
                    // and full phone number.
                    PhoneBindHelper.setMainDevice(getActivity(), getMaskedPhone(), getVerifyType(),
                            getPhoneNumber(), getAreaCode(), PassportApi.getMainDeviceFlag(), false, getRpage());
                } else {
                    changePhoneVerify(false);
                }
                break;
            case 7:
                routeAfterInspect();
                break;
            case 9:
                verifyIdentity();
                break;
            case 8:
            case 11:
                hideLoading();
                // The next page reads its state from these bundle keys.
                Bundle bundleApply = new Bundle();
                bundleApply.putInt("page_action_vcode", getVerifyType());
                bundleApply.putString("phoneNumber", getPhoneNumber());
                bundleApply.putString("areaCode", getAreaCode());
                if (isInspect()) {
                    bundleApply.putBoolean("KEY_INSPECT_FLAG", true);
                } else {
                    // Outside inspect mode, the modify-password flag is cleared before the page is
                    // replaced.
                    LoginManager.getInstance().setModifyPwdFlag(false);
                }
                getActivity().replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, bundleApply);
                break;
            case 12:
                hideLoading();
                Bundle changePhoneBundle = new Bundle();
                changePhoneBundle.putBoolean("KEY_INSPECT_FLAG", isInspect());
                // This path always marks the change as not a main-device change.
                changePhoneBundle.putBoolean("isMdeviceChangePhone", false);
                changePhoneBundle.putString("psdk_hidden_phoneNum", getMaskedPhone());
                getActivity().replaceUIPage(UiId.CHANGE_PHONE.ordinal(), changePhoneBundle);
                break;
            default:
                changePhoneVerify(false);
                break;
        }
    }

    /**
     * Handles action 23 by closing the main device with the token, then opening the verified page.
     * A String failure reason goes to handleFailure. Any other reason, including null, is treated
     * as a timeout and shown as the network-error dialog.
     */
    private void verifySmsCode() {
        PageRouter.getInstance().closeMainDevice(getToken(), getAreaCode(), getPhoneNumber(), new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject res) {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                // Shows fixed text through the application context, not a string resource.
                ToastUtils.showToast(CurrentUserHolder.getAppContext(), "主设备已关闭");
                finishBinding();
            }

            @Override
            public void onFailed(Object reason) {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                sendMessage(2);

                if (reason instanceof String) {
                    handleFailure((String) reason,  null);
                } else {
                    PingbackUtils.sendClickPingback("psprt_timeout", getRpage());
                    showErrorDialog(getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }

    /**
     * In inspect mode within the second-inspect flow, the phone is bound directly; that branch
     * leaves the loading bar for the bind helper. Otherwise, in inspect mode, type 7 opens the
     * change-phone page and type 2 the bind page, and any other type only hides loading. Outside
     * inspect mode the phone is verified and bound.
     */
    private void routeAfterInspect() {
        if (isInspect()) {
            if (isLoginFlow()) {
                PhoneBindHelper.bindPhone(getActivity(), getMaskedPhone(), getPhoneNumber(), getAreaCode(), getVerifyType(), false, getRpage());
            } else {
                hideLoading();
                if (getVerifyType() == 7) {
                    openChangePhone();
                } else if (getVerifyType() == 2) {
                    openBindPhone();
                }
            }
        } else {
            changePhoneVerify(false);
        }
    }

    /**
     * Replaces the current page and marks the change-phone page as reached through inspect with
     * action 7.
     */
    private void openChangePhone() {
        Bundle bundleSuccess = new Bundle();
        bundleSuccess.putBoolean("KEY_INSPECT_FLAG", true);
        bundleSuccess.putInt("page_action_vcode", 7);
        getActivity().replaceUIPage(UiId.CHANGE_PHONE.ordinal(), bundleSuccess);
    }

    /**
     * Opens the bind page on top, not as a replacement, again with the inspect flag set.
     */
    private void openBindPhone() {
        Bundle bindPhoneBundle = new Bundle();
        bindPhoneBundle.putInt("page_action_vcode", 2);
        bindPhoneBundle.putBoolean("KEY_INSPECT_FLAG", true);
        getActivity().openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), bindPhoneBundle);
    }

    /**
     * Handles page action 9. In inspect mode, a password-based token request must succeed before
     * code verification starts. Outside inspect mode, area verification starts at once with the
     * current token.
     */
    private void verifyIdentity() {
        final AccountActionHandler actionHandler = new AccountActionHandler();
        if (isInspect()) {
            actionHandler.loginWithPassword(getAreaCode(), getPhoneNumber(), new PhoneTokenCallback() {
                @Override
                public void onSuccess(String token) {
                    if (!isViewAttached()) {
                        return;
                    }
                    // The returned token is not used. Loading stays visible while the verification
                    // page starts.
                    actionHandler.startVerificationWithCode(getActivity(), getAreaCode(), getPhoneNumber());
                }

                @Override
                public void onFailed(String code, String failReason) {
                    if (!isViewAttached()) {
                        return;
                    }
                    hideLoading();
                    // G00000 moves to the second-inspect page. Any other non-empty code shows a
                    // dialog that finishes the activity on dismiss. An empty or null code is
                    // treated as a network failure, which toasts and closes only
                    // PhoneUpSmsDirectActivity.
                    if ("G00000".equals(code)) {
                        jumpSecondInspect();
                    }else if (!TextUtils.isEmpty(code)) {
                        DialogHelper.showErrorDialog(getActivity(), failReason, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                finishActivity();
                            }
                        });
                    } else {
                        showToastRes(R.string.psdk_tips_network_fail_and_try);
                        if (getActivity() instanceof PhoneUpSmsDirectActivity) {
                            getActivity().finish();
                        }
                    }
                }
            });
        } else {
            actionHandler.startVerificationWithArea(getActivity(), getAreaCode(), getPhoneNumber(),getToken());
        }
    }

    /**
     * Jumps to page id 6000 and marks the page as coming from the second inspect, with the current
     * area code and phone number.
     */
    private void jumpSecondInspect() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_second_inspect", true);
        bundle.putString("areaCode", getAreaCode());
        bundle.putString("phoneNumber", getPhoneNumber());
        getActivity().jumpToPageId(6000, true, true, bundle);
    }

    /**
     * Handles action 6 outside inspect mode and follows the same failure split as verifySmsCode. A
     * String reason becomes a toast and exit; any other reason becomes the network-error dialog.
     */
    private void unbindPhone() {
        PageRouter.getInstance().unbindPhone(getToken(), getAreaCode(), getPhoneNumber(), new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject res) {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                finishBinding();
            }

            @Override
            public void onFailed(Object reason) {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                sendMessage(2);

                if (reason instanceof String) {
                    handleFailure((String) reason,  null);
                } else {
                    PingbackUtils.sendClickPingback("psprt_timeout", getRpage());
                    showErrorDialog(getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }

    /**
     * Shared success step for both unbinding and closing the main device.
     */
    private void finishBinding() {
        PageRouter.getInstance().openVerifiedPage(getActivity(), getAreaCode(), getPhoneNumber());
    }


    /**
     * Handles action 7 outside inspect mode. The main-device change flag goes into the request and
     * also sets page_action_vcode in the success bundle: 1 when set, 2 when not.
     */
    private void changePhone() {
        PageRouter.getInstance().changeVerifiedPhone(isChangePhone(), getToken(), getAreaCode(), getPhoneNumber(), new PhoneChangeCallback() {
            @Override
            public void onSuccess() {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                showToastRes(R.string.psdk_account_changephone_setsuccuss);
                Bundle bundleSuccess = new Bundle();
                bundleSuccess.putString("areaCode", getAreaCode());
                bundleSuccess.putString("phoneNumber", getPhoneNumber());
                if (isChangePhone()) {
                    bundleSuccess.putInt("page_action_vcode", 1);
                } else {
                    bundleSuccess.putInt("page_action_vcode", 2);
                }
                getActivity().replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, bundleSuccess);
            }

            @Override
            public void onFailed(String code, String failReason) {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                sendMessage(2);
                // The code pingback is sent here without a tag. On the generic path, handleFailure
                // sends it again tagged "1/1".
                PingbackUtils.sendCodePingback(getRpage(), new String[]{code});
                // P00159 waits for the dialog to close, then sends a pingback, opens the web
                // change-phone page and finishes the activity. P00183 uses the shared dismiss
                // listener and does not exit the page. Every other code goes to handleFailure.
                if ("P00159".equals(code)) {
                    DialogHelper.showErrorDialog(getActivity(), failReason, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PingbackUtils.sendClickPingback("psprt_P00159_1/1", getRpage());
                            PassportHelper.toH5ChangePhone(getActivity());
                            finishActivity();
                        }
                    });
                } else if ("P00183".equals(code)) {
                    DialogHelper.showErrorDialog(getActivity(), failReason, dismissListener);
                } else {
                    handleFailure(failReason, code);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                PingbackUtils.sendClickPingback("psprt_timeout", getRpage());
                sendMessage(2);

                showErrorDialog(getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
            }

            // The server asked for a slide check. The slide-verification page opens with the
            // current page info and 1, and the loading bar is hidden first.
            @Override
            public void onSlideVerify() {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                PingbackUtils.sendClickPingback("psprt_P00913", getRpage());
                PassportHelper.toSlideVerification(getActivity(), getPageInfo(), 1);
            }
        });
    }


    /**
     * Called from onActivityResult with the token returned by the identity page, which may be
     * null. Every outcome opens the UNDERLOGIN page before its toast, so the user leaves this page
     * on success and on failure alike.
     */
    private void rebindPhone(String token) {
        showLoadingRes(R.string.psdk_loading_wait);
        AccountApi.getInstance().changeBindPhone(getPhoneNumber(), "", getAreaCode(), token, true, new LoginCallback() {
            @Override
            public void onSuccess() {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                getActivity().openUIPage(UiId.UNDERLOGIN.ordinal());
                showToastRes(R.string.psdk_account_changephone_setsuccuss);
            }

            @Override
            public void onFailed(String code, String failReason) {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                PingbackUtils.sendCodePingback(getRpage(), new String[]{code});
                getActivity().openUIPage(UiId.UNDERLOGIN.ordinal());
                showToast(failReason);
            }

            @Override
            public void onNetworkError() {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                PingbackUtils.sendClickPingback("psprt_timeout", getRpage());
                getActivity().openUIPage(UiId.UNDERLOGIN.ordinal());
                showToastRes(R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * Handles actions 1, 4 and 5 by verifying up-SMS with the mapped source code, the token and
     * res. On success the loading bar stays up, because loginBySms hides it once login finishes. A
     * non-empty res marks the login as coming from up-SMS.
     */
    private void sendSmsVerify(final String res) {
        showLoadingRes(R.string.psdk_loading_wait);
        NetworkHelper.getInstance().verifyUpSms(String.valueOf(getSourceCode()), getAreaCode(), getPhoneNumber(), getToken(), res, new SmsCallback() {
            @Override
            public void onSuccess(String token, boolean isRegister) {
                if (!isViewAttached()) {
                    return;
                }
                // For type 1, a pingback is sent when the number turns out to be registered
                // already.
                if (getVerifyType() == 1 && !isRegister) {
                    PingbackUtils.sendPingback("ar_alreadyreg");
                }
                loginBySms(token, isRegister, !PsdkUtils.isEmpty(res));
            }

            @Override
            public void onFailed(String code, String failReason) {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                sendMessage(2);
                // P00180 and P00182 show a dialog and exit the page at once; the dialog's dismiss
                // can also close PhoneUpSmsDirectActivity. Next, AccountCodeHandler gets a chance
                // to handle the code, and the page exits if it did. Otherwise the reason is shown
                // as a toast with no code pingback.
                if ("P00180".equals(code) || "P00182".equals(code)) {
                    DialogHelper.showErrorDialog(getActivity(), failReason, dismissListener);
                    notifyFinished();
                } else if (new AccountCodeHandler(view.getPageActivity()).handleCode(code, failReason)) {
                    notifyFinished();
                } else {
                    handleFailure(failReason, null);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                sendMessage(2);
                PingbackUtils.sendClickPingback("psprt_timeout", getRpage());
                handleFailure(getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * sms carries isRegister from sendSmsVerify. It is saved as the register flag and decides
     * between the registration branch and the login branch at the end.
     */
    private void loginBySms(final String token, final boolean sms, final boolean fromUpSms) {
        PassportManager.loginWithToken(token, sms, new LoginCallback() {
            @Override
            public void onFailed(String code, String failReason) {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                sendMessage(2);

                PingbackUtils.sendCodePingback(getRpage(), new String[]{code});
                showErrorDialog(failReason, code);
            }

            @Override
            public void onSuccess() {
                if (!isViewAttached()) {
                    return;
                }
                if (fromUpSms) {
                    PingbackUtils.sendPingback("viplgctrl_upsmssuc");
                }

                // The register flag and the login way are stored before the second attachment
                // check, so they are saved even when the page has gone by then.
                ResourceUrls.saveRegisterFlag(sms);
                if (getVerifyType() == 4 || getVerifyType() == 5) {
                    PassportPrefs.saveLoginWay("LoginBySMSUI");
                    PingbackUtils.sendPingback("mbasmslgnok");
                }
                if (getVerifyType() == 1) {
                    PassportPrefs.saveLoginWay("LoginBySMSUI");
                }
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();

                // The phone cache is written only for a logged-in user with a non-empty uid. The
                // phone number is encoded with PhoneNumberHelper, stored under
                // SUCCESS_LOGIN_USER_PHONE and tied to the encoded uid; the area code is saved per
                // uid.
                if (CurrentUserHolder.isLogin()) {
                    String uid = CurrentUserHolder.getCurrentUser().getLoginResponse().getUserId();
                    if (PsdkUtils.isNotEmpty(getPhoneNumber()) && !PsdkUtils.isEmpty(uid)) {
                        CacheStore.save("SUCCESS_LOGIN_USER_PHONE", PhoneNumberHelper.encode(getPhoneNumber()), ResourceUrls.encodeUserId(uid));
                    }
                    if (PsdkUtils.isNotEmpty(getAreaCode()) && !PsdkUtils.isEmpty(uid)) {
                        ResourceUrls.saveAreaCode(uid, getAreaCode());
                    }
                }

                if (!sms && (getVerifyType() == 1
                        || getVerifyType() == 4)) {
                    showToastRes(R.string.psdk_login_success);
                }
                // Type 1 with a registration result continues to the next register step when one
                // exists, and otherwise finishes. Every other case is reported to the view as a
                // login success.
                if (getVerifyType() == 1 && sms) {
                    PingbackUtils.sendPingback("set_pwd");
                    showToastRes(R.string.psdk_phone_my_account_reg_success);

                    if (PageRouter.getInstance().hasNextRegisterStep()) {
                        PageRouter.getInstance().openNextRegisterStep(getActivity());
                    } else {
                        PassportHelper.hideSoftkeyboard(getActivity());
                        finishActivity();
                    }
                } else {
                    showToastRes(R.string.psdk_login_success);
                    PassportHelper.hideSoftkeyboard(getActivity());
                    notifyLoginSuccess();
                }
            }

            @Override
            public void onNetworkError() {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                sendMessage(2);

                PingbackUtils.sendClickPingback("psprt_timeout", getRpage());
                showErrorDialog(getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    private void notifyLoginSuccess() {
        view.onLoginSuccess();
    }

    /**
     * Handles action 3 by logging in with the verified phone and token. Success records the login
     * way, resets the login action to 0 and leaves through routeAfterLogin.
     */
    private void loginWithVerifiedPhone() {
        PingbackUtils.sendClickPingback("xsb_sryzm_wcbd", "xsb_sryzm");
        AccountApi.getInstance().loginByVerifiedPhone(getPhoneNumber(), "", getAreaCode(), getToken(), true, new LoginCallback() {
            @Override
            public void onSuccess() {
                if (!isViewAttached()) {
                    return;
                }
                PassportPrefs.saveLoginWay("LoginByPhoneUI");
                PassportApi.setLoginAction(0);
                hideLoading();
                sendMessage(2);
                routeAfterLogin();
                PingbackUtils.sendPingback("xsb_dlcg");
            }

            @Override
            public void onFailed(String code, String failReason) {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                sendMessage(2);
                PingbackUtils.sendCodePingback(getRpage(), new String[]{code});
                handleFailure(failReason, code);
            }

            @Override
            public void onNetworkError() {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                sendMessage(2);
                PingbackUtils.sendClickPingback("psprt_timeout", getRpage());
                showErrorDialog(getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * Checks are made in order: loginResultTo 2 opens personal-info editing, a second-verify code
     * of -2 replaces the page with UNDERLOGIN, PhoneUpSmsDirectActivity closes together with the
     * page under it, and otherwise only the current activity finishes.
     */
    private void routeAfterLogin() {
        PUIPageActivity activity = getActivity();
        PassportHelper.hideSoftkeyboard(activity);

        int loginResultTo = LoginManager.getInstance().getLoginResultTo();
        if (loginResultTo == 2) {
            activity.openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal());
        } else if (LoginManager.getInstance().getSecondVerifyCode() == -2) {
            activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else if (activity instanceof PhoneUpSmsDirectActivity) {
            finishActivity();
        } else {
            activity.finish();
        }
    }

    /**
     * Handles action 9. Login status 4 takes the account-registration check; every other status
     * verifies the token directly.
     */
    private void submitByType() {
        if (AccountApi.getInstance().getLoginStatus() == 4) {
            checkAccountRegistration();
        } else {
            submitVerification();
        }
    }

    /**
     * 绑定/解绑手机号
     */
    private void bindOrUnbind(final int pageAction) {
        // Passes an empty message, while submitVerification passes null.
        getActivity().showLoginLoadingBar("");
        PageRouter.getInstance().bindOrUnbindPhone(pageAction, getToken(), getAreaCode(), getPhoneNumber(), new PassportCallback<Void>() {
            @Override
            public void onSuccess(Void res) {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();

                // Actions 18 and 19 report a bind; 20 and 21 report an unbind. Either way the page
                // then jumps to page id 6007.
                if (pageAction == 18 || pageAction == 19) {
                    showToastRes(R.string.psdk_phone_my_account_bind_success);
                } else {
                    showToastRes(R.string.psdk_phone_my_account_unbind_success);
                }
                getActivity().jumpToPageId(6007, true, true, null);
            }

            @Override
            public void onFailed(Object reason) {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                sendMessage(2);
                if (reason instanceof String) {
                    handleFailure((String) reason, null);
                } else {
                    PingbackUtils.sendClickPingback("psprt_timeout", getRpage());
                    showErrorDialog(getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }


    /**
     * Binds the phone with the verified token and, on success, leaves through routeAfterLogin.
     * P00183 shows the shared-listener dialog and stays on the page; every other failure shows a
     * dialog that exits on OK.
     */
    private void changePhoneVerify(final boolean isFake) {
        AccountApi.getInstance().verifyAndBindPhone(getPhoneNumber(), "", getAreaCode(), getToken(), false, true, new LoginCallback() {
            @Override
            public void onSuccess() {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                PassportHelper.hideSoftkeyboard(getActivity());
                showToastRes(R.string.psdk_phone_my_account_bind_success);
                routeAfterLogin();
            }

            @Override
            public void onFailed(String code, String failReason) {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                PingbackUtils.sendCodePingback(getRpage(), new String[]{code});
                PassportHelper.hideSoftkeyboard(getActivity());
                sendMessage(2);
                if ("P00183".equals(code)) {
                    DialogHelper.showErrorDialog(getActivity(), failReason, dismissListener);
                } else {
                    showErrorDialog(failReason, code);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                PassportHelper.hideSoftkeyboard(getActivity());
                sendMessage(2);
                PingbackUtils.sendClickPingback("psprt_timeout", getRpage());
                showErrorDialog(getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * Only request code 1 is handled. RESULT_OK rebinds with the "token" extra, or with null when
     * no data came back. Any other result opens UNDERLOGIN with a failure toast. Other request
     * codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String identityToken = data != null ? data.getStringExtra("token") : null;
            rebindPhone(identityToken);
        } else if (requestCode == 1) {
            getActivity().openUIPage(UiId.UNDERLOGIN.ordinal());
            showToastRes(R.string.psdk_account_changephone_setfail);
        }
    }

    /**
     * After this, each pending network callback sees isViewAttached as false and returns without
     * touching the UI.
     */
    public void detachView() {
        if (view != null) {
            view = null;
        }
    }

    /**
     * Reads through view without a null check, so it needs an attached view.
     */
    private PUIPageActivity getActivity() {
        return view.getPageActivity();
    }

    // When shown from PhoneUpSmsDirectActivity, close it and hand back the page activity underneath
    private PUIPageActivity getForegroundActivity() {
        PUIPageActivity activity = getActivity();
        Activity foregroundActivity = activity;
        if (activity instanceof PhoneUpSmsDirectActivity) {
            foregroundActivity = ConfigManager.getInstance().getCurrentActivity();
            // If the current activity is not a PUIPageActivity, PhoneUpSmsDirectActivity is not
            // finished and is returned itself.
            if (foregroundActivity instanceof PUIPageActivity) {
                activity.finish();
                return (PUIPageActivity)foregroundActivity;
            }
        }
        return activity;
    }

    private BaseAccountPage getPageInfo() {
        return view.getPageInfo();
    }

    private boolean isInspect() {
        return view.isInspectFlag();
    }

    private boolean isLoginFlow() {
        return view.isFromSecondInspect();
    }

    private FragmentHandler getHandler() {
        return view.getHandler();
    }

    private void hideLoading() {
        view.dismissLoadingBar();
    }

    private void showLoadingRes(@StringRes int resId) {
        if (getActivity() == null) {
            return;
        }
        String str = getActivity().getString(resId);
        view.showLoading(str);
    }

    /**
     * Returns 0 after detach. 0 matches none of the type checks here, so openNextPage(0) would
     * fall to its default branch.
     */
    private int getVerifyType() {
        return view == null ? 0 : view.getPageAction();
    }

    private String getAreaCode() {
        return view.getAreaCode();
    }

    private String getMaskedPhone() {
        return view.getHiddenPhoneNumber();
    }

    private String getPhoneNumber() {
        return view.getPhoneNumber();
    }

    /**
     * The view's verify result is the token sent with most verification, bind and login requests.
     */
    private String getToken() {
        return view.getVerifyResult();
    }

    private String getRpage() {
        return view.getRpageCode();
    }

    private boolean isChangePhone() {
        return view.isMdeviceChangePhone();
    }

}
