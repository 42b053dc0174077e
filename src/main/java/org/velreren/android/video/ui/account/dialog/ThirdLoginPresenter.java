/*
 * Runs third-party and one-tap mobile logins on behalf of a ThirdLoginView. Most entry points
 * record the last login way and show loading before handing off to a platform SDK, a local helper
 * or the WeChat auth request. Auth results end in thirdpartyLogin or doMobileSdkLogin, whose
 * callbacks dismiss loading and forward the outcome to the view. WeChat attempts are gated by the
 * shared ClickGuard flag, which doWeixinLogin disables before auth and the terminal callbacks
 * re-enable. mView may be null, and each call on it is guarded.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.WxAuthHelper;
import com.iqiyi.passportsdk.bean.LoginConfig;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginRequest;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.switchlogin.ErrorLog;
import com.iqiyi.psdk.base.switchlogin.ErrorReporter;
import com.iqiyi.psdk.base.switchlogin.EventReporter;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.pui.login.mobile.MobileLoginChecker;
import com.iqiyi.pui.login.third.ThirdPartyLoginHelper;
import com.iqiyi.pui.util.ClickGuard;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

public class ThirdLoginPresenter implements ThirdPartyLogin.ThirdLoginPresenterApi {
    /**
     * These are the tipType values of the WeChat login switch checked in checkWxSdkLogin: 2 shows
     * a blocking dialog and 1 a toast.
     */
    private static final int DIALOG = 2;
    public static final String TAG = "ThirdLoginPresenter-->";
    private static final int TOAST = 1;
    /**
     * This may be null, so every callback checks it before touching the view.
     */
    private ThirdPartyLogin.ThirdLoginView mView;

    public ThirdLoginPresenter(ThirdPartyLogin.ThirdLoginView mView) {
        this.mView = mView;
    }

    public void initFacebookSdk() {
        // The presenter is passed along with the view so the client module's SDK can report back
        // through this class.
        PassportManager.getClientModule().getThirdLoginSdk().initFacebookSdk(mView, this);
    }


    public void doFacebookLogin(Fragment fragment){
        PassportManager.getClientModule().getThirdLoginSdk().doFacebookLogin(fragment);
    }


    public void onFacebookLoginResult(int requestCode, int resultCode, Intent data) {
        PassportManager.getClientModule().getThirdLoginSdk().onFacebookLoginResult(requestCode, resultCode, data);
    }

    @Override
    public void thirdpartyLogin(final int loginType, String token, String uid, String secret, String encodeUID) {
        // These are the values this class saves as last login way for WeChat (29), QQ (4) and
        // Weibo (2). The broadcast goes out before the request starts, with the type as a string
        // extra.
        if (loginType == 29 || loginType == 4 || loginType == 2) {
            Intent intent = new Intent("BROAD_CAST_LOGIN_CALLBACK_FOR_MINI_PROGRAM");
            intent.putExtra("KEY_LOGIN_TYPE", String.valueOf(loginType));
            LocalBroadcastManager.getInstance(PassportManager.getContext()).sendBroadcast(intent);
        }

        // Except beforeLogin, each callback dismisses loading, forwards to the view and re-enables
        // the WeChat click guard. A guard disabled by doWeixinLogin is therefore released whatever
        // the outcome.
        ThirdLoginRequest.thirdpartyLogin(loginType, token, uid, secret, encodeUID, "", new ThirdLoginCallback() {
            @Override
            public void beforeLogin() {
                if (mView != null) {
                    mView.showLoading();
                }
            }

            @Override
            public void onSuccess() {
                if (mView != null) {
                    mView.dismissLoading();

                    mView.onThirdLoginSuccess(loginType);
                }

                enableWechatClick();
            }

            @Override
            public void onFailed(String code, String msg) {
                if (mView != null) {
                    mView.dismissLoading();

                    mView.onThirdLoginFailed(loginType, code, msg);
                }

                enableWechatClick();
            }

            @Override
            public void onNewDevice() {
                if (mView != null) {
                    mView.dismissLoading();

                    mView.onNewDevice();
                }

                enableWechatClick();
            }

            @Override
            public void onNewDeviceH5() {
                if (mView != null) {
                    mView.dismissLoading();

                    mView.onNewDeviceH5();
                }

                enableWechatClick();
            }

            @Override
            public void onProtect(String uid) {
                if (mView != null) {
                    mView.dismissLoading();

                    mView.onProtect(uid);
                }

                enableWechatClick();
            }

            @Override
            public void onMustVerifyPhone() {
                if (mView != null) {
                    mView.dismissLoading();

                    mView.onMustVerifyPhone();
                }

                enableWechatClick();
            }

            @Override
            public void onRemoteSwitchOff(String isApplySuccess, String phone) {
                if (mView != null) {
                    mView.dismissLoading();

                    mView.onRemoteSwitchOff(isApplySuccess, phone);
                }

                enableWechatClick();
            }

            @Override
            public void onShowRegisterDialog(String code, String msg) {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.onShowRegisterDialog(code, msg);
                }

                enableWechatClick();
            }

            @Override
            public void onLoginSecondVerify(String code, String msg) {
                // A second-verify response is handled as a plain failure, going through the same
                // view path and guard release.
                onFailed(code, msg);
            }
        });
    }

    @Override
    public void doWeixinLogin(final Activity mActivity) {
        LogUtils.log(TAG, "doWeixinLogin start");

        // When ClickGuard does not report the request as allowed, the attempt stops here and the
        // Activity may be finished.
        if (!ClickGuard.isRepeatedRequest()) {
            LogUtils.log(TAG, "not back from wechat or duration is < 8s ,so return");
            checkFinish(mActivity);
            return;
        }

        // Null network info is taken as no connection.
        if (CommonUtils.getNetworkInfo(mActivity) == null) {
            ToastUtils.showToast(mActivity, R.string.psdk_toast_account_vip_net_failure);
            checkFinish(mActivity);
            return;
        }

        if (!CommonUtils.isWeixinInstalled(mActivity)) {
            ToastUtils.showToast(mActivity, R.string.psdk_weixin_dialog_msg_no_weixin_app);
            checkFinish(mActivity);

            return;
        }

        // A false result means the login config blocked WeChat. checkWxSdkLogin has already shown
        // the tip and handled finishing, so only a return is needed here.
        if (!checkWxSdkLogin(mActivity, mActivity.getString(R.string.psdk_wechat_cant_login))) {
            LogUtils.log(TAG, "checkWxSdkLogin, cant login");
            return;
        }

        // The guard is disabled only after every precheck passes, so the early returns above leave
        // it untouched. From here, each path re-enables it, either through onFail below or through
        // the thirdpartyLogin callbacks.
        disableWechatClick();
        PassportPrefs.saveLastLoginWay(String.valueOf(29));

        EventReporter.clickPingback("DoWx", "pwechat");
        if (mView != null) {
            mView.showLoading();
        }
        WxAuthHelper.requestAuth(new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log(TAG, String.valueOf(result));
                if (mView != null) {
                    mView.dismissLoading();
                }

                // An empty auth result is a failure with the default WeChat message plus the
                // Z10002 error and fail pingbacks.
                if (CommonUtils.isEmpty(result)) {
                    onFail(null);
                    sendWxLoginFailedPingback();
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = JsonUtils.readString(jsonObject, "wx_error_code");
                    String errstr = JsonUtils.readString(jsonObject, "wx_error_msg");

                    ErrorReporter.getInstance().report(errcode, errstr, "weixin_auth");

                    // Only "0" counts as success. "-2" and "-4" send a cancel pingback and other
                    // codes a fail pingback. For example, "-6" sends a fail pingback and toasts
                    // the package-sign error from getToastMsgByErrcode.
                    if (!"0".equals(errcode)) {
                        if ("-2".equals(errcode) || "-4".equals(errcode)) {
                            EventReporter.authCancelPingback("weixin_auth");
                        } else {
                            EventReporter.authFailPingback("weixin_auth");
                        }

                        onFail(getToastMsgByErrcode(errcode));
                        return;
                    }

                    ToastUtils.showToast(mActivity, R.string.psdk_auth_ok);

                    String code = JsonUtils.readString(jsonObject, "code");
                    // Even a successful auth must carry a code, otherwise it is treated like an
                    // empty result.
                    if (PsdkUtils.isEmpty(code)) {
                        onFail(null);
                        sendWxLoginFailedPingback();
                        return;
                    }

                    // The WeChat code travels in the secret argument, with login type 29 and the
                    // other fields empty.
                    thirdpartyLogin(29, "", "", code, "");
                } catch (JSONException e) {
                    ErrorLog.printStackTrace(e);
                    onFail(null);
                    sendWxLoginFailedPingback();
                }
            }

            @Override
            public void onFail(Object o) {
                if (mView != null) {
                    mView.dismissLoading();
                }

                String weixinFailMsg = mActivity.getString(R.string.psdk_sns_login_fail, mActivity.getString(R.string.psdk_sns_title_weixin));

                String toastMsg = null;
                // A non-String argument or an empty String falls back to the default message. For
                // example, onFail(null) or a null from getToastMsgByErrcode shows the formatted
                // WeChat failure text.
                if (o instanceof String) {
                    toastMsg = (String) o;

                    if (PsdkUtils.isEmpty(toastMsg)) {
                        toastMsg = weixinFailMsg;
                    }
                } else {
                    toastMsg = weixinFailMsg;
                }

                ToastUtils.showToast(mActivity, toastMsg);

                checkFinish(mActivity);

                // The guard is released after any finish, so a later attempt can start again.
                enableWechatClick();
            }
        });
    }

    private void disableWechatClick() {
        ClickGuard.setEnabled(false);
    }

    private void enableWechatClick() {
        ClickGuard.setEnabled(true);
    }

    /**
     * -2 is cancel, -4 is auth error, -6 is package_sign_err
     *
     * @param errcode wechat error code
     *
     * @return toast message, null if errcode is empty
     */
    private String getToastMsgByErrcode(String errcode) {
        // An empty code gives null, which onFail replaces with its default message. Any code other
        // than -6, -2 or -4, such as "-3", maps to the generic auth exception string.
        if (CommonUtils.isEmpty(errcode)) {
            return null;
        }
        String toastMsg;
        switch (errcode) {
            case "-6":
                toastMsg = CurrentUserHolder.getContext().getString(R.string.psdk_auth_package_sign_err);
                break;
            case "-2":
                toastMsg = CurrentUserHolder.getContext().getString(R.string.psdk_auth_canc);
                break;
            case "-4":
                toastMsg = CurrentUserHolder.getContext().getString(R.string.psdk_auth_err);
                break;
            default:
                toastMsg = CurrentUserHolder.getContext().getString(R.string.psdk_auth_exc);
                break;
        }

        return toastMsg;
    }

    private void sendWxLoginFailedPingback() {
        // The fixed Z10002 code marks WeChat failures that carry no WeChat error code of their
        // own.
        ErrorReporter.getInstance().report("Z10002", "Z10002", "weixin_auth");
        EventReporter.authFailPingback("weixin_auth");
    }

    private boolean checkWxSdkLogin(final Activity activity, String defaultMsg) {
        // A null switch, or one whose tipType is neither 1 nor 2, lets login continue. A non-empty
        // tipMsg replaces defaultMsg for both tip kinds.
        LoginConfig.WxLoginSwitch bean = LoginManager.getInstance().getLoginConfig().wxLoginSwitch;

        if (bean != null) {
            String msg = bean.tipMsg;
            if (!TextUtils.isEmpty(msg)) {
                defaultMsg = msg;
            }
            if (bean.tipType == DIALOG) {
                // For a dialog tip, the Activity may finish only after the dialog is dismissed,
                // not while it is still visible.
                DialogHelper.showErrorDialog(activity, defaultMsg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        checkFinish(activity);
                    }
                });

                return false;
            }

            if (bean.tipType == TOAST) {
                ToastUtils.showToast(activity, defaultMsg);

                checkFinish(activity);
                return false;
            }
        }

        return true;
    }

    private void checkFinish(Activity activity) {
        // The Activity finishes only when LoginManager asks for it. Otherwise the caller stays
        // open after a failed or blocked attempt.
        if (activity != null && LoginManager.getInstance().needFinishActivity()) {
            activity.finish();
        }
    }

    @Override
    public void doSinaWeiboSdkLogin(Context context) {
        PassportPrefs.saveLastLoginWay(String.valueOf(2));

        EventReporter.clickPingback("TpDoSina", "psina");
        if (mView != null) {
            mView.showLoading();
        }
        // The local Weibo helper is used when PassportHelper allows it. Otherwise the client
        // module's third login SDK takes over, and both receive this presenter to report back.
        if (PassportHelper.checkWeiboLocalLogin()) {
            LogUtils.log(TAG, "doSinaWeiboSdkLogin with local");
            new ThirdPartyLoginHelper().loginWithWeibo(context, mView, this);
        } else {
            LogUtils.log(TAG, "doSinaWeiboSdkLogin with plugin");
            PassportManager.getClientModule().getThirdLoginSdk().doSinaLogin(context, mView, this);
        }
    }

    @Override
    public void doQQSdkLogin(Context context) {
        PassportPrefs.saveLastLoginWay(String.valueOf(4));

        EventReporter.clickPingback("TpDoQq", "pqq");
        if (mView != null) {
            mView.showLoading();
        }
        // QQ follows the same local-or-SDK choice as Weibo.
        if (PassportHelper.checkQqLocalLogin()) {
            LogUtils.log(TAG, "doQQSdkLogin with local");
            new ThirdPartyLoginHelper().loginWithQQ(context, mView, this);
        } else {
            LogUtils.log(TAG, "doQQSdkLogin with plugin");
            PassportManager.getClientModule().getThirdLoginSdk().doQQLogin(context, mView, this);
        }
    }

    public void doMobileSdkLogin(final String token) {
        // The login action is set before the token check, so it is recorded even when the token is
        // missing.
        LoginManager.getInstance().setLoginAction("one_key_auth");
        if (CommonUtils.isNotEmpty(token)) {
            ThirdLoginRequest.mobileTokenLogin(token, new LoginCallback() {
                @Override
                public void onSuccess() {
                    // Auth result type 3 sends the quick_regok show pingback, and every other type
                    // sends quick_logok.
                    if (LoginManager.getInstance().getAuthResultType() == 3) {
                        PingbackUtils.sendShow("quick_regok");
                    } else {
                        PingbackUtils.sendShow("quick_logok");
                    }

                    if (mView != null) {
                        mView.dismissLoading();

                        mView.onThirdLoginSuccess(15);
                    }
                }

                @Override
                public void onFailed(String code, String msg) {
                    // P01118 opens the register dialog with the code as both arguments. P01119
                    // starts the same token login again. Any other code, including the empty one
                    // from onNetworkError, reports failure with type 15 and notifies
                    // MobileLoginChecker.
                    if ("P01118".equals(code)) {
                        if (mView != null) {
                            mView.dismissLoading();

                            mView.onShowRegisterDialog("P01118", "P01118");
                        }
                    } else if ("P01119".equals(code)) {
                        doMobileSdkLogin(token);
                    } else {
                        if (mView != null) {
                            mView.dismissLoading();

                            mView.onThirdLoginFailed(15, code, msg);
                        }
                        MobileLoginChecker.onMobileLoginFailed();
                    }

                }

                @Override
                public void onNetworkError() {
                    // A network error reuses the failure path with an empty code, which lands in
                    // the generic branch.
                    onFailed("", "");
                }
            });
        } else {
            // Without a token, the view is updated through PsdkUtils.mainHandler rather than
            // directly, and the result pingback records an empty code for one_key_auth.
            PsdkUtils.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        mView.dismissLoading();

                        mView.onThirdLoginFailed(15, "", "");
                    }
                }
            });
            EventReporter.resultPingback("", "one_key_auth", "one_key_auth");
        }

    }

    @Override
    public void mobileAuthorize(final Context context) {
        if (mView != null) {
            mView.showLoading();
        }

        // The last login way is stored as a string key here, not as a numeric type like the other
        // entry points use.
        EventReporter.clickPingback("TpMobileAuth", CommonUtils.getCurrentRpage());
        PassportPrefs.saveLastLoginWay("login_last_by_mobile");
        MobileLoginChecker.getToken(context, new Callback<String>() {
            @Override
            public void onSuccess(String token) {
                doMobileSdkLogin(token);
            }

            @Override
            public void onFail(Object errmsg) {
                // A token failure passes an empty token, so doMobileSdkLogin takes its
                // missing-token branch and reports failure to the view.
                doMobileSdkLogin("");
            }
        });
    }

    public void doHuaweiLogin() {}

    public void initHuaweiLogin(Activity activity) {}

}
