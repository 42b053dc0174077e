/*
 * Completes phone registration after a password dialog is confirmed. It registers the stored phone
 * and password, then logs the new account in through PassportManager.registerLogin and afterwards
 * finishes the activity, shows a register guide, or runs the activity's post-login logic. Register
 * failures are routed by error code to other pages or a protect page, or through dispatchNextStep,
 * which reads the jump type from the register result stored in LoginManager. Inputs come from
 * LoginManager and AccountApi state set earlier; the helper keeps no state of its own. Error and
 * network paths end in finishIfNeeded, which closes the activity only when LoginManager asks for
 * it.
 */
package com.iqiyi.pui.login.helper;

import android.app.Activity;
import android.content.DialogInterface;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.pui.RegisterGuideHelper;
import com.iqiyi.passport.dialog.DialogHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class RegisterLoginHelper {

    private static final RegisterLoginHelper INSTANCE = new RegisterLoginHelper();

    private RegisterLoginHelper() {

    }

    public static RegisterLoginHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 用于弹窗密码确认后时点确定时调用
     *
     * @param activity 密码弹窗所在的页面
     */
    public void confirmRegister(final PBActivity activity) {
        LogUtils.log("RegisterLoginHelper--->", "confirm register");
        // Every callback branch of register dismisses this loading bar before acting.
        activity.showLoginLoadingBar(null);
        // Phone and password come from the singletons, so they must be stored before this call.
        String phone = LoginManager.getInstance().getRegisterPhone();
        String pwd = AccountApi.getInstance().getRegisterPwd();
        AccountApi.getInstance().register(phone, pwd, new LoginCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                String account = LoginManager.getInstance().getRegisterUserName();
                // Login uses the stored register user name, not the phone, with the save flag set
                // to true.
                registerAndLogin(activity,true, account);
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                // Code P00223 goes to dispatchNextStep. P00807 marks the phone as registered,
                // clears need-register and opens page 6000. P00908 opens the login protect page
                // with the message. P00801 opens page 6001. Any other code shows an error dialog
                // that may finish the activity on dismiss.
                if ("P00223".equals(code)) {
                    handleRegisterFailure(activity, "", "", true);
                } else if ("P00807".equals(code)) {
                    LoginManager.getInstance().setPhoneRegistered(true);
                    LoginManager.getInstance().setNeedRegister(false);
                    activity.jumpToPageId(6000, false, false, null);
                } else if ("P00908".equals(code)) {
                    PassportHelper.showLoginProtectPage(activity, msg, activity.getRpage());
                } else if ("P00801".equals(code)) {
                    activity.jumpToPageId(6001, false, false, null);
                } else {
                    DialogHelper.showErrorDialog(activity, msg, code, "", new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finishIfNeeded(activity);
                        }
                    });
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                finishIfNeeded(activity);
            }
        });
    }

    private void finishIfNeeded(Activity activity) {
        // Finishes only a non-null activity, and only when LoginManager's flag is set.
        if (activity != null && LoginManager.getInstance().shouldFinishActivity()) {
            activity.finish();
        }
    }

    /**
     * 注册并登录
     */
    private void registerAndLogin(final PBActivity context, final boolean saveFlag,String phoneName) {
        context.showLoginLoadingBar(null);
        PassportManager.registerLogin(phoneName, true, LoginManager.getInstance().getRegisterAuthCode(), saveFlag, new LoginCallback() {
            @Override
            public void onSuccess() {
                // The activity may be gone when the async login returns; each callback then
                // returns without touching it.
                if (!PsdkUtils.isActivityAlive(context)) {
                    return;
                }
                context.dismissLoadingBar();
                PassportPrefs.recordLogin("RegisterLoginHelper--->");
                // Stores saveFlag as the SMS-register setting.
                ConfigManager.getInstance().setSmsRegister(saveFlag);
                ToastUtils.showToast(context, R.string.psdk_phone_my_account_reg_success);
                // finishIfNeeded re-checks the same flag, so this branch finishes the activity and
                // skips the guide.
                if (LoginManager.getInstance().shouldFinishActivity()) {
                    finishIfNeeded(context);
                    return;
                }
                RegisterGuideHelper helper = RegisterGuideHelper.getInstance();
                // The guide shows only in portrait, non-degraded LiteAccountActivity when the
                // guide helper wants it and config does not disable it. The current lite dialog
                // page is finished first.
                if (!context.isLandscapeMode() && !context.isDegrade() && context instanceof org.velreren.android.video.ui.account.lite.LiteAccountActivity
                        && helper.shouldShowGuide() && !ConfigManager.getInstance().isGuideDisabled()) {
                    if (context.getCurentLiteDialog() != null)
                        context.getCurentLiteDialog().finishPage();
                    helper.showGuide((LiteAccountActivity) context);
                } else {
                    context.doLogicAfterLoginSuccess();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!PsdkUtils.isActivityAlive(context)) {
                    return;
                }
                context.dismissLoadingBar();
                // The error code is sent as a pingback before the dialog appears.
                PingbackUtils.sendErrorCodes(context.getRpage(), new String[]{code});
                DialogHelper.showErrorDialog(context, msg, code, context.getRpage(), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finishIfNeeded(context);
                    }
                });
            }

            @Override
            public void onNetworkError() {
                if (!PsdkUtils.isActivityAlive(context)) {
                    return;
                }
                context.dismissLoadingBar();
                PingbackUtils.sendClickPingback("psprt_timeout", context.getRpage());
                ToastUtils.showToast(context, R.string.psdk_tips_network_fail_and_try);
                finishIfNeeded(context);
            }
        });
    }

    /**
     * 处理注册失败后的逻辑
     */
    private void handleRegisterFailure(PBActivity context, String code, String msg, boolean isMobileRegister) {
        dispatchNextStep(context);
    }

    /**
     * 依据后台返回的信息，进入到对应的页面
     */
    private void dispatchNextStep(PBActivity context) {
        // With no stored result nothing happens; the loading bar is already dismissed and the
        // activity stays open.
        UserInfo2 userInfo = LoginManager.getInstance().getRegisterResult();
        if (userInfo == null) {
            return;
        }
        int mJumpPageType = userInfo.getJumpPageType();
        // Jump type 0 logs in directly, 1 and 2 go to slide inspection, 3 shows the password-level
        // dialog, and other values do nothing.
        switch (mJumpPageType) {
            case 0:
                //注册即登录
                loginAfterRegister(context);
                break;
            case 1:
            case 2:
                //注册后跳到验证页
                jumpToInspection(context, userInfo.getInspectType());
                break;
            case 3:
               showInspectPwdLevel3Dialog(context);
                break;
            default:
                break;
        }
    }

    /*注册并登录*/
    private void loginAfterRegister(PBActivity context) {
        // Registration-then-login here always passes true as the save flag.
        boolean isSmsAuthcodeRegister = true;
        String userName = LoginManager.getInstance().getRegisterUserName();
        registerAndLogin(context, isSmsAuthcodeRegister, userName);
    }

    /**
     * 注册后通过验证页面
     *
     * @param type
     */
    private void jumpToInspection(final PBActivity context, final int type) {
        toSlideInspection(context);
    }

    private void toSlideInspection(final PBActivity context) {
        // The reset token is read and cleared before use, so it is passed on only once.
        String mResetToken = AccountApi.getInstance().getResetToken();
        AccountApi.getInstance().setResetToken(null);
        PassportHelper.toSlideInspection(context, null, 30003, mResetToken, 37);
    }

    /**
     * 展示密码范围校验规则
     */
    private void showInspectPwdLevel3Dialog(PBActivity context) {
        // Shows the password-level message; dismissing it may finish the activity.
        DialogHelper.showErrorDialog(context, context.getString(R.string.psdk_inspect_pwd_level3), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishIfNeeded(context);
            }
        });
    }

}
