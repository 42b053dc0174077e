package org.velreren.android.video.ui.account.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.CurrentUserHolder;

import org.velreren.android.video.ui.account.R;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Opens the account pages and helps them with the keyboard and the login ways this app offers.
 * Sign-in through other apps (WeChat, QQ, Weibo, Huawei), slide captchas and the appeal system
 * are not part of this app: those calls do nothing.
 */
public class PassportHelper {
    private static final String ACCOUNT_ROUTE = "iqiyi://router/passport";
    private static final int ACTION_NEW_DEVICE = 9;
    private static final int ACTION_SAFETY_INSPECT = 16;

    /** Opens the account activity at the page of the action id. */
    public static void toAccountActivity(Context context, int actionId) {
        toAccountActivity(context, actionId, false, -1);
    }

    /** With a request code (>= 0) and an Activity, the result comes back to it. */
    public static void toAccountActivity(Context context, int actionId, boolean landscape, int requestCode) {
        QYIntent intent = new QYIntent(ACCOUNT_ROUTE);
        intent.withParams("actionid", actionId);
        intent.withParams("key_landscape", landscape);
        if (requestCode >= 0 && context instanceof Activity) {
            intent.withParams("requestCode", requestCode);
            intent.setRequestCode(requestCode);
            ActivityRouter.getInstance().startForResult((Activity) context, intent);
        } else {
            ActivityRouter.getInstance().start(context, intent);
        }
    }

    public static void hideSoftkeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(View view, Activity activity) {
        if (view == null || activity == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** The login of an account from an unknown device is checked on the new-device page. */
    public static void showLoginNewDevicePage(Activity activity, String rpage) {
        startAccountPage(activity, ACTION_NEW_DEVICE, rpage, new Bundle());
    }

    /** A protected account is checked on the safety inspection page. */
    public static void showLoginProtectPage(Activity activity, String token, String rpage) {
        Bundle extra = new Bundle();
        extra.putString("token", token);
        startAccountPage(activity, ACTION_SAFETY_INSPECT, rpage, extra);
    }

    private static void startAccountPage(Activity activity, int actionId, String rpage, Bundle extra) {
        QYIntent intent = new QYIntent(ACCOUNT_ROUTE);
        intent.withParams("actionid", actionId);
        intent.withParams("rpage", rpage);
        intent.withParams("key_bundle", extra);
        ActivityRouter.getInstance().start(activity, intent);
    }

    /** The name of a third-party login way (by its login_type number) as a string resource. */
    public static int getNameByLoginType(int loginType) {
        switch (loginType) {
            case 1:
                return R.string.psdk_sns_title_baidu;
            case 2:
                return R.string.psdk_sns_title_weibo;
            case 4:
                return R.string.psdk_sns_title_qq;
            case 30:
                return R.string.psdk_sns_title_xiaomi;
            default:
                return R.string.psdk_sns_title_weixin;
        }
    }

    /** The SMS login is this app's first login way. */
    public static boolean isSmsLoginDefault() {
        return true;
    }

    /** A signed-in user without a phone number is asked to bind one. */
    public static boolean isNeedToBindPhoneAfterLogin() {
        UserInfo.LoginResponse response = CurrentUserHolder.getCurrentUser().getLoginResponse();
        return CurrentUserHolder.isLogin() && response != null && (response.phone == null || response.phone.isEmpty());
    }

    /** Signs the user out and forgets the login tokens. */
    public static void clearAllTokens() {
        CurrentUserHolder.logout();
    }

    /** Tells the page that started the login that it failed. */
    public static void sendLoginFailedCallback() {
        LoginManager.LoginResultHandler handler = LoginManager.getInstance().getResultHandler();
        if (handler != null) {
            handler.onFailed("login_failed", "");
        }
    }

    public static boolean isOpenAppealSys() {
        return false;
    }

    public static void jump2Appeal() {
    }

    // QQ and Weibo log in through the app's own auth hosts (QQAuthActivity, WbAuthActivity), not a
    // plugin.
    public static boolean checkQqLocalLogin() {
        return true;
    }

    public static boolean checkWeiboLocalLogin() {
        return true;
    }

    public static boolean openHuaweiSdkLogin(Context context) {
        return false;
    }

    public static void authFromWechat() {
    }

    public static void toSlideInspection(Activity activity, Object page, int requestCode, String token, int type) {
    }

    public static void toSlideVerification(Activity activity, Object page, int type) {
    }

    public static void toH5ChangePhone(Activity activity) {
    }

    /** The protocol line under the phone login shows the words of the protocol it links. */
    public static void buildMobileLinkedProtocolText(Activity activity, TextView protocolView) {
        if (protocolView != null) {
            protocolView.setText(R.string.psdk_default_protocol);
        }
    }
}
