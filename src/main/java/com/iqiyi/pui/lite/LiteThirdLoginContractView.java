/*
 * Receives the callbacks of a third-party login for the lite account activity and turns them into
 * UI: loading bar, toasts, dialogs and page jumps. Failures are recorded, then offered to
 * ServiceRouter and the second-verify handler before a generic toast is shown. Success stores the
 * login way as the last login type, which LiteSnsLoginView.fillUserInfo reads back later. The
 * security callbacks check that the activity is still valid before hiding the keyboard and moving
 * to another account page.
 */
package com.iqiyi.pui.lite;

import android.content.DialogInterface;
import android.view.View;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.secondverify.SecondVerifyHelper;
import com.iqiyi.psdk.base.switchlogin.DebugLog;
import com.iqiyi.psdk.base.switchlogin.ErrorReporter;
import com.iqiyi.psdk.base.switchlogin.EventReporter;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.psdk.device.AccountCodeHandler;
import com.iqiyi.login.sms.LiteSmsLoginFragment;
import com.iqiyi.login.router.ServiceRouter;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.login.helper.RegisterLoginHelper;
import com.iqiyi.pui.login.mobile.MobileLoginChecker;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

public class LiteThirdLoginContractView implements ThirdPartyLogin.ThirdLoginView {
    private LiteAccountActivity activity;
    
    public LiteThirdLoginContractView(LiteAccountActivity liteAccountActivity) {
        activity = liteAccountActivity;
    }
    
    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(null);
    }
    
    @Override
    public void dismissLoading() {
        activity.dismissLoadingBar();
    }
    
    /**
     * Closes the activity only when LoginManager's auto-finish flag is set; the login state itself
     * is not checked here.
     */
    private void finishIfLoggedIn() {
        if (LoginManager.getInstance().isAutoFinish()) {
            if (activity != null) {
                activity.finish();
            }
        }
    }
    
    @Override
    public void onThirdLoginFailed(int loginWay, String errorCode, String errorMsg) {
        dismissLoading();
        ErrorReporter errorReporter = ErrorReporter.getInstance();
        // For loginWay 4, an empty error code is taken as the user cancelling authorization and is
        // reported as a cancel, not a failure.
        if (loginWay == 4 && "".equals(errorCode)) {
            errorReporter.record("qq_auth_cancel", "qq_auth_cancel", "loginType_" + loginWay);
            EventReporter.reportCancel("onThirdLoginFailed");
        } else {
            // Normalised so the recorded code is never empty-or-null inconsistent.
            if (PsdkUtils.isEmpty(errorCode)) {
                errorCode = "";
            }
            errorReporter.record(errorCode, errorMsg, "loginType_" + loginWay);
            EventReporter.reportFailure("onThirdLoginFailed");
        }
        // Example: loginWay 15 gives toast type 13, and loginWay 0, 1 or 3 gives 4; any other way
        // keeps 0. The value goes to ServiceRouter together with the code.
        int toastType = 0;
        if (loginWay == 15) {
            toastType = 13;
        } else if (loginWay == 1 || loginWay == 0 || loginWay == 3) {
            toastType = 4;
        }
        
        // When the router handles the code, no toast or navigation follows.
        if (ServiceRouter.handleErrorCode(activity, activity.getCurentLiteDialog(), errorCode, toastType)) {
            return;
        }
        
        // Codes for a second verification are passed to AccountCodeHandler instead of a toast.
        if (SecondVerifyHelper.instance.isSecondVerifyCode(errorCode)) {
            AccountCodeHandler handler = new AccountCodeHandler(activity);
            handler.handleCode(errorCode, errorMsg);
            return;
        }
        
        String toastMsg = errorMsg;
        // With no server message, the toast is built from the display name of the login type.
        if (CommonUtils.isEmpty(toastMsg)) {
            toastMsg = activity.getString(R.string.psdk_sns_login_fail,
                    activity.getString(PassportHelper.getNameByLoginType(loginWay)));
        }
        ToastUtils.toast(activity, toastMsg);
        if (loginWay == 15) { //手机号一键登录失败切到短信登录页面
            activity.finishShowingDialog();
            LiteSmsLoginFragment.show(activity);
            DebugLog.log("LiteThirdLoginContractView-->", "mobile login failed,so jump to sms page");
        } else {
            // Other ways finish the activity only when auto-finish is on.
            finishIfLoggedIn();
        }
    }
    
    @Override
    public void onThirdLoginSuccess(int loginWay) {
        if (loginWay == 15) { //手机号一键登录
            PingbackUtils.sendShow("");
        } else {
            // This tag is set by LiteSnsLoginView's submit handler to mark a QQ or WeChat
            // re-login.
            String loginToken = ResourceUrls.getReloginTag();
            if ("TAG_RE_WEIXIN_LOGIN".equals(loginToken)
                    || "TAG_RE_QQ_LOGIN".equals(loginToken)) {
                PingbackUtils.sendShow("");
            } else {
                PingbackUtils.sendShow("");
            }
        }
        PassportApi.recordLoginWay(loginWay);
        // The saved string is parsed by LiteSnsLoginView.fillUserInfo to choose its submit mode on
        // the next visit.
        PassportPrefs.saveLastLoginType(String.valueOf(loginWay));
        ToastUtils.toast(activity, activity.getString(R.string.psdk_login_success));
        runPostLoginLogic();
    }
    
    /**
     * 登录成功后的一些业务逻辑
     */
    private void runPostLoginLogic() {
        activity.doLogicAfterLoginSuccess();
    }
    
    @Override
    public void onNewDevice() {
        PassportHelper.showLoginNewDevicePage(activity, "onLoginNewDevice");
    }
    
    /**
     * Guards the navigation callbacks so nothing opens from an invalid activity.
     */
    private boolean isActivityAlive() {
        return PsdkUtils.isActivityValid(activity);
    }
    
    @Override
    public void onNewDeviceH5() {
        if (!isActivityAlive()) {
            return;
        }
        PassportHelper.hideSoftkeyboard(activity);
        PassportHelper.toAccountActivity(activity, 29);
        activity.finish();
    }
    
    @Override
    public void onProtect(String phone) {
        PassportHelper.showLoginProtectPage(activity, "", "onLoginProtect");
    }
    
    @Override
    public void onMustVerifyPhone() {
        if (!isActivityAlive()) {
            return;
        }
        PassportHelper.hideSoftkeyboard(activity);
        // Marks the security check as needed and not yet done before opening the next account page
        // and finishing this one.
        LoginManager.getInstance().setNeedSecurityCheck(true);
        LoginManager.getInstance().setSecurityChecked(false);
        PassportHelper.toAccountActivity(activity, 16);
        activity.finish();
    }
    
    @Override
    public void onRemoteSwitchOff(String title, String cancelText) {
        if (!isActivityAlive()) {
            return;
        }
        PassportHelper.hideSoftkeyboard(activity);
        // Finishing waits until the dialog is dismissed.
        DialogHelper.showErrorDialog(activity, cancelText, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishIfLoggedIn();
            }
        });
    }
    
    @Override
    public void onShowRegisterDialog(String title, String ok) {
        if (!isActivityAlive()) {
            return;
        }
        PassportHelper.hideSoftkeyboard(activity);
        // The first listener handles declining: it reports a cancel, may finish the activity, and
        // after a last mobile login clears and refetches the mobile prefetch; the second listener
        // confirms registration.
        DialogHelper.showRegisterProtocol(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportCancel("onShowReigsterProtocol");
                finishIfLoggedIn();
                if ("login_last_by_mobile".equals(PassportPrefs.getLastLoginTag())) {
                    MobileLoginChecker.clearPrefetch();
                    // The callback only logs the result and assumes it is a String.
                    MobileLoginChecker.prefetchMobile(activity, new Callback() {
                        @Override
                        public void onSuccess(Object result) {
                            logResult((String) result);
                        }
                        
                        public void logResult(String result) {
                            LogUtils.log("LiteThirdLoginContractView-->", "result is : " + result);
                        }
                    });
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterLoginHelper.getInstance().confirmRegister(activity);
            }
        });
    }
}
