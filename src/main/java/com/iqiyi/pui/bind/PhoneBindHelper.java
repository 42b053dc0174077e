/*
 * Runs the phone-binding and main-device requests for a passport page and routes each outcome to a
 * toast, an error dialog, a page jump or a verification step. bindPhone and setMainDevice may show
 * a loading bar and then call the account service. On success, a bind goes through
 * finishPhoneChange and showBindSuccess, while setting the main device hands over to
 * MainDeviceManager. A "P00223" failure reaches proceedOrJump, after a re-login by phone when
 * UserInfo2 holds a verify token. All methods are static and share state only through the
 * AccountApi, LoginManager and PassportManager singletons.
 */
package com.iqiyi.pui.bind;

import android.content.DialogInterface;
import android.os.Bundle;

import com.iqiyi.passportsdk.LoginApi;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.bean.ApiResponse;
import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.pui.MainDeviceManager;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.util.ResultCodeMapper;
import com.iqiyi.pui.verify.PhoneUpSmsDirectActivity;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

/**
 * Holds no state of its own; each method takes the PBActivity whose loading bar, toasts, dialogs
 * and navigation the asynchronous callbacks drive.
 */
public class PhoneBindHelper {

    /** The caller's step when the server asks for SMS verification ("P00223"). */
    public interface PageCallback {
        /**
         * Called in place of the built-in jump to page 6008, so a caller passing a callback takes
         * over navigation; it gets no phone, area code or action, so the caller must keep those
         * itself.
         */
        void onNeedVerify();
    }

    /**
     * Overload with a null PageCallback, so a verification demand always opens page 6008 through
     * jumpToVerifyPage.
     */
    public static void bindPhone(final PBActivity activity, final String email,
                                 final String phoneNumber, final String areaCode, final int pageAction,
                                 boolean showLoading, final String rpage) {
        bindPhone(activity, email, phoneNumber, areaCode, pageAction, showLoading, rpage, null);
    }

    /**
     * Sends the bind request with the temporary and current auth cookies and the pageAction mapped
     * through ResultCodeMapper. The raw pageAction stays in the callbacks: it decides isFirst on
     * success and is packed into the verify page's Bundle.
     */
    public static void bindPhone(final PBActivity activity, final String email,
                                 final String phoneNumber, final String areaCode, final int pageAction,
                                 boolean showLoading, final String rpage,
                                 final PageCallback callback) {
        // showLoading only controls showing the bar; every failure branch and showBindSuccess
        // dismiss it either way.
        if (showLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        // Whatever CommonUtils.isEmpty rejects is sent as "" rather than passed through as is.
        String tempAuthcookie = AccountApi.getInstance().getTempAuthcookie();
        if (CommonUtils.isEmpty(tempAuthcookie)) {
            tempAuthcookie = "";
        }
        // Unlike the temporary cookie, the auth cookie is passed on without being normalized to
        // "".
        String authcookie = AccountApi.getInstance().getAuthcookie();
        AccountApi.getInstance().bindPhone(tempAuthcookie, email, phoneNumber,
                areaCode, authcookie, ResultCodeMapper.mapResultCode(pageAction), new LoginCallback() {
                    @Override
                    public void onSuccess() {
                        // pageAction 2 counts as a first bind; any other action is treated as a
                        // phone change when the success toast is chosen.
                        finishPhoneChange(activity, areaCode, phoneNumber, pageAction == 2);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        // Each failure dismisses the bar before branching, so neither the
                        // verification step nor the error dialog leaves it showing.
                        activity.dismissLoadingBar();
                        PingbackUtils.sendErrorPingback(rpage, new String[]{code});
                        PassportHelper.hideSoftkeyboard(activity);
                        if ("P00223".equals(code)) {
                            // Without a verify token it goes straight to verification; with one,
                            // it first re-logs in by phone, and loginAfterBind ends in
                            // proceedOrJump whatever that login returns.
                            if (LoginManager.getInstance().getUserInfo2() == null
                                    || CommonUtils.isEmpty(LoginManager.getInstance().getUserInfo2().getVerifyToken())) {
                                proceedOrJump(activity, phoneNumber, areaCode,
                                        PassportApi.getUserEmail(), pageAction, callback);
                            } else {
                                loginAfterBind(activity, phoneNumber, areaCode, pageAction, callback);
                            }
                            // Returning here keeps the error dialog from also appearing for the
                            // verification case.
                            return;
                        }
                        // Any other code shows the server message; when the host is
                        // PhoneUpSmsDirectActivity, dismissing the dialog also closes the
                        // activity.
                        DialogHelper.showErrorDialog(activity, msg, code, rpage, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (activity instanceof PhoneUpSmsDirectActivity) {
                                    activity.finish();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNetworkError() {
                        activity.dismissLoadingBar();
                        PassportHelper.hideSoftkeyboard(activity);
                        PingbackUtils.sendPingback("psprt_timeout", rpage);
                        ToastUtils.showToast(activity, activity.getString(R.string.psdk_tips_network_fail_and_try));
                    }
                });
    }

    /**
     * With both phone and area code present, it writes them into the cached login response and
     * shows success at once. If either is empty, it refreshes the user info from the server first.
     */
    public static void finishPhoneChange(final PBActivity activity, final String areaCode,
                                         final String phoneNumber, final boolean isFirst) {
        PassportHelper.hideSoftkeyboard(activity);
        if (CommonUtils.isEmpty(phoneNumber)
                || CommonUtils.isEmpty(areaCode)) {
            // Success, failure and network error all end in showBindSuccess, so the outcome of the
            // refresh never changes what the user sees.
            PassportManager.refreshUserInfo(PassportApi.getAuthcookie(),
                    new LoginCallback() {
                        @Override
                        public void onSuccess() {
                            showBindSuccess(activity, isFirst);
                        }

                        @Override
                        public void onFailed(String code, String msg) {
                            showBindSuccess(activity, isFirst);
                        }

                        @Override
                        public void onNetworkError() {
                            showBindSuccess(activity, isFirst);
                        }
                    });
        } else {
            saveAreaCodeAndPhone(areaCode, phoneNumber);
            showBindSuccess(activity, isFirst);
        }
    }

    /**
     * Dismisses the loading bar and picks the toast by isFirst, then either finishes the activity
     * or jumps to page 6007.
     */
    private static void showBindSuccess(PBActivity activity, boolean isFirst) {
        activity.dismissLoadingBar();
        ToastUtils.showToast(activity, isFirst ?
                R.string.psdk_phone_my_account_bind_success : R.string.psdk_account_changephone_setsuccuss);
        // The finish-on-bind-success flag works once: it is cleared before finishing, so a later
        // bind jumps to page 6007 unless something sets the flag again.
        if (LoginManager.getInstance().isFinishOnBindSuccess()) {
            LoginManager.getInstance().setFinishOnBindSuccess(false);
            activity.finish();
        } else {
            activity.jumpToPageId(6007, true, true, null);
        }
    }

    /**
     * Runs after a "P00223" bind failure when a verify token exists. Every outcome ends in
     * proceedOrJump, and only an "A00000" response first stores the login response and token. The
     * loading bar is dismissed only on that branch; bindPhone's onFailed has already dismissed it.
     */
    private static void loginAfterBind(final PBActivity activity,
                                       final String phoneNumber, final String areaCode,
                                       final int pageAction, final PageCallback callback) {
        LoginApi.loginByPhone(phoneNumber, areaCode,
                new PassportCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleLoginResponse((ApiResponse) response);
                    }

                    public void handleLoginResponse(ApiResponse apiResponse) {
                        if ("A00000".equals(apiResponse.getCode())) {
                            activity.dismissLoadingBar();
                            AccountApi.getInstance().saveLoginResponse(apiResponse);
                            UserInfo2 userInfo = LoginManager.getInstance().getUserInfo2();
                            // A UserInfo2 with level 2 and type 3 gets the alternate token; every
                            // other case, a null UserInfo2 included, gets the regular token.
                            if (userInfo != null && userInfo.getLevel() == 2 && userInfo.getType() == 3) {
                                AccountApi.getInstance().setLoginToken(apiResponse.getAlternateToken());
                            } else {
                                AccountApi.getInstance().setLoginToken(apiResponse.getToken());
                            }
                            AccountApi.getInstance().setPendingToken(null);

                            proceedOrJump(activity, phoneNumber, areaCode, PassportApi.getUserEmail(),
                                    pageAction, callback);
                        } else {
                            proceedOrJump(activity, phoneNumber, areaCode, PassportApi.getUserEmail(),
                                    pageAction, callback);
                        }
                    }

                    @Override
                    public void onFailed(Object response) {
                        proceedOrJump(activity, phoneNumber, areaCode, PassportApi.getUserEmail(),
                                pageAction, callback);
                    }
                });
    }

    /**
     * Requires a current user with a non-null login response; it is reached only when both values
     * are non-empty. It stores the user back after changing area_code and phone.
     */
    private static void saveAreaCodeAndPhone(String areaCode, String phoneNumber) {
        UserInfo userInfo = PassportManager.getCurrentUser();
        userInfo.getLoginResponse().area_code = areaCode;
        userInfo.getLoginResponse().phone = phoneNumber;
        PassportManager.setCurrentUser(userInfo);
    }

    /**
     * Puts the phone, area code, email and the raw pageAction into the Bundle for page 6008, and
     * derives UI_ACTION from pageAction.
     */
    private static void jumpToVerifyPage(PBActivity activity, String mobilephone,
                                         String areaCode, String email, int pageAction) {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", mobilephone);
        bundle.putString("areaCode", areaCode);
        bundle.putString("email", email);
        bundle.putInt("page_action_vcode", pageAction);
        int uiAction = 0;
        // Only actions 2, 7, 8 and 11 have a UI action; for example, 7 gives 204, and an unlisted
        // action such as 5 leaves UI_ACTION at 0.
        switch (pageAction) {
            case 2:
                uiAction = 203;
                break;
            case 7:
                uiAction = 204;
                break;
            case 8:
                uiAction = 201;
                break;
            case 11:
                uiAction = 200;
                break;
        }
        bundle.putInt("UI_ACTION", uiAction);
        activity.jumpToPageId(6008, true, true, bundle);
    }

    /**
     * Overload with a null PageCallback, so a verification demand opens page 6008.
     */
    public static void setMainDevice(final PBActivity activity, String cookie,
                                     final int pageAction, final String phoneNumber,
                                     final String areaCode, final String email, boolean showLoading,
                                     final String rpage) {
        setMainDevice(activity, cookie, pageAction, phoneNumber,
                areaCode, email, showLoading, rpage, null);
    }

    /**
     * Sets the main device with the given cookie. On success, the toast reads as a change when
     * AccountApi's main-device status is "1" and as a first set otherwise, and then
     * MainDeviceManager.handleSetSuccess receives the phone and area code.
     */
    public static void setMainDevice(final PBActivity activity, String cookie,
                                     final int pageAction, final String phoneNumber,
                                     final String areaCode, final String email, boolean showLoading,
                                     final String rpage, final PageCallback callback) {
        if (showLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        MainDeviceManager.getInstance().setMainDevice(cookie, new LoginCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                if ("1".equals(AccountApi.getInstance().getMainDeviceStatus())) {
                    ToastUtils.showToast(activity, activity.getString(R.string.psdk_inspect_change_main_device_success));
                } else {
                    ToastUtils.showToast(activity, activity.getString(R.string.psdk_inspect_set_main_device_success));
                }
                MainDeviceManager.getInstance().handleSetSuccess(activity, phoneNumber, areaCode);
            }

            @Override
            public void onFailed(final String code, final String error) {
                // Unlike bindPhone, this path passes the caller's email rather than
                // PassportApi.getUserEmail. A failed re-login here shows an error dialog instead
                // of moving on to verification.
                PingbackUtils.sendErrorPingback(rpage, new String[]{code});
                if ("P00223".equals(code)) {
                    if (LoginManager.getInstance().getUserInfo2() == null
                            || CommonUtils.isEmpty(LoginManager.getInstance().getUserInfo2().getVerifyToken())) {
                        // On the re-login path, the loading bar stays up and is dismissed inside
                        // each login outcome instead.
                        activity.dismissLoadingBar();
                        proceedOrJump(activity, phoneNumber, areaCode,
                                email, pageAction, callback);
                        return;
                    }
                    LoginApi.loginByPhone(phoneNumber, areaCode,
                            new PassportCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    handleLoginResponse((ApiResponse) result);
                                }

                                public void handleLoginResponse(ApiResponse response) {
                                    if ("A00000".equals(response.getCode())) {
                                        activity.dismissLoadingBar();

                                        AccountApi.getInstance().saveLoginResponse(response);
                                        UserInfo2 userInfo = LoginManager.getInstance().getUserInfo2();
                                        if (userInfo != null && userInfo.getLevel() == 2
                                                && userInfo.getType() == 3) {
                                            AccountApi.getInstance().setLoginToken(response.getAlternateToken());
                                        } else {
                                            AccountApi.getInstance().setLoginToken(response.getToken());
                                        }
                                        AccountApi.getInstance().setPendingToken(null);

                                        proceedOrJump(activity, phoneNumber, areaCode,
                                                email, pageAction, callback);
                                    } else {
                                        activity.dismissLoadingBar();
                                        proceedOrJump(activity, phoneNumber, areaCode,
                                                email, pageAction, callback);
                                    }
                                }

                                @Override
                                public void onFailed(Object result) {
                                    activity.dismissLoadingBar();
                                    // Shows the original set-main-device error and code, not
                                    // anything from the failed login.
                                    DialogHelper.showErrorDialog(activity, error, code, rpage, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            if (activity instanceof PhoneUpSmsDirectActivity) {
                                                activity.finish();
                                            }
                                        }
                                    });
                                }
                            });
                    // Returning keeps the generic error dialog below from also being shown.
                    return;
                }
                activity.dismissLoadingBar();
                DialogHelper.showErrorDialog(activity, error, code, rpage, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (activity instanceof PhoneUpSmsDirectActivity) {
                            activity.finish();
                        }
                    }
                });
            }

            @Override
            public void onNetworkError() {
                // Unlike bindPhone's network branch, this one does not hide the soft keyboard.
                activity.dismissLoadingBar();
                PingbackUtils.sendPingback("psprt_timeout", rpage);
                ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    // Hands over to the caller's callback if one is given, otherwise opens the verify page.
    private static void proceedOrJump(PBActivity activity, String mobilephone,
                                      String areaCode, String email, int pageAction,
                                      PageCallback callback) {
        if (callback != null) {
            callback.onNeedVerify();
        } else {
            jumpToVerifyPage(activity, mobilephone, areaCode, email, pageAction);
        }
    }
}
