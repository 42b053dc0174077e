/*
 * Turns the result of an account-switch request into the next UI step on the hosting activity. A
 * non-empty token takes precedence and is used to log in through the presenter; success toasts the
 * selected account's name and finishes the activity. Otherwise, code P00606 starts SMS
 * verification for the selected account through SmsVerifyDialog, a non-empty message shows an
 * error dialog, and anything else is treated as a network timeout. The page name given at
 * construction goes with every pingback and error dialog.
 */
package com.iqiyi.pui.multiaccount;

import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.multiaccount.MultiAccountContract;
import com.iqiyi.passportsdk.multiaccount.MultiAccountInfo;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.psdk.base.switchlogin.DebugLog;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * 这是多账号弹窗的处理者
 *
 */
public class MultiAccountHandler {
    private PBActivity activity;
    private MultiAccountContract.UserPresenter accountManager;
    private String pageName;

    /**
     * The activity may be null, in which case handleSwitchReturn only logs and returns.
     */
    public MultiAccountHandler(PBActivity activity, MultiAccountContract.UserPresenter accountManager, String pageName) {
        this.activity = activity;
        this.accountManager = accountManager;
        this.pageName = pageName;
    }

    /**
     * Checks run in this order: token first, then the P00606 code, then message, then the
     * fallback.
     */
    public void handleSwitchReturn(String code, String message, String token) {
        if (activity == null) {
            DebugLog.log("MultiAccountHandler--->", "onSwitchReturn becauseOf activity == null");
            return;
        }
        if (!PsdkUtils.isEmpty(token)) {
            //非空判断
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            // Each of the three callbacks hides the loading bar shown just above before reporting
            // its result.
            accountManager.loginByToken(token, new LoginCallback() {
                @Override
                public void onSuccess() {
                    activity.dismissLoadingBar();
                    MultiAccountInfo.UserLoginInfo info = LoginManager.getInstance().getSelectedAccount();
                    // The name comes from the account that MultiAccountDialog stored on a row
                    // click; if no account is selected, an empty string is used.
                    String hint = String.format(activity.getString(R.string.psdk_use_account_login), info != null ? info.name : "");
                    ToastUtils.showToast(activity, hint);
                    activity.finish();
                }

                @Override
                public void onFailed(String code, String msg) {
                    activity.dismissLoadingBar();
                    DialogHelper.showErrorDialog(activity, msg, code, getPageName());
                }

                @Override
                public void onNetworkError() {
                    activity.dismissLoadingBar();
                    PingbackUtils.sendEventPingback("psprt_timeout", getPageName());
                    ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            });
        } else if ("P00606".equals(code)) {
            // Sets login action 4 before verification. SmsVerifyDialog resets it to 0 once the
            // code is accepted.
            AccountApi.getInstance().setLoginAction(4);
            MultiAccountInfo.UserLoginInfo info = LoginManager.getInstance().getSelectedAccount();
            String phone = info != null ? info.phone : "";
            String areaCode = info != null ? info.areaCode : "";
            // The dialog is not shown here. initRequest sends the first code, and the dialog shows
            // itself only after the server accepts that request. Phone and area code fall back to
            // empty strings when no account is selected.
            SmsVerifyDialog smsVerifyDialog = new SmsVerifyDialog();
            smsVerifyDialog.initRequest(30, phone, areaCode, activity, "");
        } else if (!PsdkUtils.isEmpty(message)) {
            DialogHelper.showErrorDialog(activity, message, code, getPageName());
        } else {
            // With neither a token nor a message, the result is reported the same way as
            // onNetworkError above: the same pingback and the same toast.
            PingbackUtils.sendEventPingback("psprt_timeout", getPageName());
            ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
        }
    }

    private String getPageName() {
        return pageName;
    }
}
