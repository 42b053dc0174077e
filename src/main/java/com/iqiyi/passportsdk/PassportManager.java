/*
 * Acts as the single object the passport pages query for context, user state and host behaviour,
 * with no state beyond its INSTANCE singleton. User reads, writes, logout and every token login
 * forward to CurrentUserHolder. The many accessors such as getClient or getConfig return INSTANCE
 * or this, so any page reaches the same methods. Feature switches and sign-in-way flags return
 * fixed values apart from isTaiwanMode, and the third-party and page hooks do nothing. createApi
 * builds a dynamic proxy that turns interface calls into unsent PassportRequest objects, and
 * doAction opens the host web page for webview actions.
 */
package com.iqiyi.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;
import com.iqiyi.psdk.base.CurrentUserHolder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.video.module.icommunication.Callback;

/**
 * Entry of the sign-in SDK: the signed-in user (kept by {@link CurrentUserHolder}), logins with
 * the passport server, its HTTP client, and what the passport pages ask of the host app. This app
 * carries no third-party sign-in SDK (QQ, Weibo, Facebook, Xiaomi, Baidu): those logins are off.
 */
public class PassportManager {

    /**
     * Created when the class loads; getInstance and every static accessor below hand out this
     * object.
     */
    private static final PassportManager INSTANCE = new PassportManager();
    /** The host app's web page: it loads the extra "web_url_key" under the title "fragment_title_name". */
    private static final String HOST_WEB_PAGE = "com.cloud.game.web.h5page.GCWebPageActivity";

    public static PassportManager getInstance() {
        return INSTANCE;
    }

    public static Context getAppContext() {
        // Every context getter returns the application context, never an Activity, which is why
        // doAction must add FLAG_ACTIVITY_NEW_TASK.
        return QyContext.getAppContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static Context getApplicationContext() {
        return getAppContext();
    }

    // ---- the signed-in user ----

    public static UserInfo getCurrentUser() {
        return CurrentUserHolder.getCurrentUser();
    }

    public static UserInfo getUserInfo() {
        return CurrentUserHolder.getCurrentUser();
    }

    public static boolean isLogin() {
        return CurrentUserHolder.isLogin();
    }

    public static void setCurrentUser(UserInfo user) {
        CurrentUserHolder.setCurrentUser(user);
    }

    public static void setUserInfo(UserInfo user) {
        CurrentUserHolder.setCurrentUser(user);
    }

    public static void saveUserInfo(UserInfo user) {
        // Only sets the current user, unlike PassportLoader.saveUserInfo, which calls
        // CurrentUserHolder.saveUserInfo.
        CurrentUserHolder.setCurrentUser(user);
    }

    public static void logout() {
        CurrentUserHolder.logout();
    }

    // ---- logins with the passport server ----

    public static void loginByToken(String token, LoginCallback callback) {
        // Every token login in this section, refreshUserInfo and renewAuthcookie included, ends in
        // CurrentUserHolder.loginByToken with the given token and callback.
        CurrentUserHolder.loginByToken(token, callback);
    }

    public static void loginByAuthToken(String token, boolean saveUser, String from, LoginCallback callback) {
        CurrentUserHolder.loginByToken(token, callback);
    }

    public static void loginWithToken(String token, boolean bySms, LoginCallback callback) {
        CurrentUserHolder.loginByToken(token, callback);
    }

    /** Signs in a just-registered account with the code the registration answered with. */
    public static void registerLogin(String userName, boolean saveUser, String authCode, boolean saveName, LoginCallback callback) {
        // Only authCode and a fixed true reach verifySmsCode.
        CurrentUserHolder.verifySmsCode(authCode, true, callback);
    }

    /** Reads the account of the auth cookie again. */
    public static void refreshUserInfo(String authCookie, LoginCallback callback) {
        CurrentUserHolder.loginByToken(authCookie, callback);
    }

    public static void renewAuthcookie(String authCookie, LoginCallback callback) {
        CurrentUserHolder.loginByToken(authCookie, callback);
    }

    public static void updateUserInfo(LoginCallback callback) {
        UserInfo user = getCurrentUser();
        UserInfo.LoginResponse response = user == null ? null : user.getLoginResponse();
        // Logs in again with the stored cookie_qencry; with no user or response it passes "",
        // leaving the outcome to loginByToken.
        CurrentUserHolder.loginByToken(response == null ? "" : response.cookie_qencry, callback);
    }

    public static PassportHttpClient getHttpClient() {
        return PassportHttpClient.getInstance();
    }

    /**
     * An API of the passport server: each method of the interface makes a POST request to
     * "apis/extra/METHOD.action" with its arguments as the parameters arg0, arg1, ...
     */
    public static <T> T createApi(Class<T> api) {
        // Proxy.newProxyInstance accepts only interfaces, so passing a class type throws
        // IllegalArgumentException.
        return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // The request is returned, not sent: the interface method must declare
                // PassportRequest or a supertype as its return type or the proxy's result fails
                // its cast, and the caller must send the request itself.
                PassportRequest<Object> request = new PassportRequest<>("apis/extra/" + method.getName() + ".action", true);
                // args is null for a method without parameters, hence the check. Example:
                // api.bind("x", 7) gives arg0="x" and arg1="7" for apis/extra/bind.action, and a
                // null argument is sent as "".
                for (int i = 0; args != null && i < args.length; i++) {
                    request.param("arg" + i, args[i] == null ? "" : String.valueOf(args[i]));
                }
                return request;
            }
        }));
    }

    // ---- what the passport pages ask of the host app; all are answered by this one object ----

    public static PassportManager getClient() {
        // Each static accessor in this group returns the same INSTANCE, so a page looking up a
        // client, config, handler or callback lands on this class.
        return INSTANCE;
    }

    public static PassportManager client() {
        return INSTANCE;
    }

    public static PassportManager getClientModule() {
        return INSTANCE;
    }

    public static PassportManager getModule() {
        return INSTANCE;
    }

    public static PassportManager getCoreModule() {
        return INSTANCE;
    }

    public static PassportManager config() {
        return INSTANCE;
    }

    public static PassportManager getSdkConfig() {
        return INSTANCE;
    }

    public static PassportManager getClientConfig() {
        return INSTANCE;
    }

    public static PassportManager getFieldConfig() {
        return INSTANCE;
    }

    public static PassportManager getAreaConfig() {
        return INSTANCE;
    }

    public static PassportManager getUiConfig() {
        return INSTANCE;
    }

    public static PassportManager getSettings() {
        return INSTANCE;
    }

    public static PassportManager getPageHandler() {
        return INSTANCE;
    }

    public static PassportManager getUiHandler() {
        return INSTANCE;
    }

    public static PassportManager getClientCallback() {
        return INSTANCE;
    }

    /**
     * Instance versions return this, which is INSTANCE whenever the object came from one of the
     * accessors above.
     */
    public PassportManager getConfig() {
        return this;
    }

    public PassportManager getSdkClient() {
        return this;
    }

    public PassportManager getSnsApi() {
        return this;
    }

    public PassportManager getThirdLoginSdk() {
        return this;
    }

    public PassportManager getXiaomiLogin() {
        return this;
    }

    public PassportManager getVipModule() {
        return this;
    }

    public PassportManager getPermissionHelper() {
        return this;
    }

    public PassportManager getLoginListener() {
        return this;
    }

    public PassportManager loginListener() {
        return this;
    }

    public PassportManager getLoginCallback() {
        return this;
    }

    public PassportManager getLoginController() {
        return this;
    }

    public PassportManager getIntentHandler() {
        return this;
    }

    // feature switches of this app
    public boolean isTaiwanMode() {
        // The only switch read at run time; the others below return constants.
        return ModeContext.isTaiwanMode();
    }

    public boolean isSimpleLoginMode() {
        return false;
    }

    public boolean isHelpEnabled() {
        return false;
    }

    public boolean isForgetPwdEnabled() {
        return true;
    }

    public boolean isEmailEnabled() {
        return false;
    }

    public boolean isLogoutEnabled() {
        return true;
    }

    public boolean isSkipSetPwdAllowed() {
        return true;
    }

    public boolean isSkipSetPwdEnabled() {
        return true;
    }

    public boolean isAvatarEditable() {
        return true;
    }

    public boolean isNicknameEditable() {
        return true;
    }

    public boolean isGenderEditable() {
        return true;
    }

    public boolean isBirthEditable() {
        return true;
    }

    public boolean isSignEditable() {
        return true;
    }

    /** Empty: links keep the page's colour. */
    public String getLinkColor() {
        return "";
    }

    /** Null: the login page keeps its own logo. */
    public Drawable getLogoDrawable() {
        return null;
    }

    public String getWxAppId() {
        return "";
    }

    // sign-in ways
    public boolean isIqiyiLoginEnabled() {
        // Every sign-in-way flag and SDK check in this group returns false, whatever Context is
        // passed.
        return false;
    }

    public boolean isBaiduLoginEnabled() {
        return false;
    }

    public boolean isXiaomiLoginEnabled() {
        return false;
    }

    public boolean isOnekeyLoginEnabled() {
        return false;
    }

    public boolean isQrLoginEnabled() {
        return false;
    }

    public boolean isWechatEnabled() {
        return false;
    }

    public boolean isWeiboSdkAvailable(Context context) {
        return false;
    }

    public boolean isQqSdkAvailable(Context context) {
        return false;
    }

    public boolean isQqSdkEnabled() {
        return false;
    }

    public boolean isQqInstalled(Context context) {
        return false;
    }

    public boolean isWxInstalled(Context context) {
        return false;
    }

    // third-party sign-in SDKs: absent, so their logins do nothing
    public void initFacebookSdk(Object view, Object presenter) {
    }

    public void doFacebookLogin(Fragment fragment) {
    }

    public void onFacebookLoginResult(int requestCode, int resultCode, Intent data) {
    }

    public void onFacebookLoginFailed() {
    }

    public void doSinaLogin(Context context, Object view, Object presenter) {
    }

    public void doQQLogin(Context context, Object view, Object presenter) {
    }

    public void login(String appId, String callbackUrl, Activity activity, Object callback) {
    }

    /** The host keeps no VIP missions. */
    public void requestMissionData(int type, Callback callback) {
        // Null-checked so a page may pass no callback; otherwise the callback fails at once with a
        // null error.
        if (callback != null) {
            callback.onFail(null);
        }
    }

    // host pages and events: the host has no help, fallback or security pages of its own
    public void openHelp(Activity activity) {
    }

    public void openHelpPage(Activity activity) {
    }

    public void openPrimaryDeviceHelp(Activity activity) {
    }

    public void openFallbackPage(Activity activity) {
    }

    public void openPage(Bundle bundle) {
    }

    public void openPage(Activity activity, String page, int requestCode) {
    }

    /** {"action": "webview", "url", "title"} opens the url in the app's web page. */
    public void doAction(Bundle bundle) {
        // A null bundle and any bundle whose action is not "webview" are both ignored.
        if (bundle == null || !"webview".equals(bundle.getString("action"))) {
            return;
        }
        Intent intent = new Intent();
        // The page is named by class string, so if the host app has no such activity,
        // startActivity throws ActivityNotFoundException.
        intent.setClassName(getAppContext(), HOST_WEB_PAGE);
        // A bundle missing url or title puts null extras.
        intent.putExtra("web_url_key", bundle.getString("url"));
        intent.putExtra("fragment_title_name", bundle.getString("title"));
        // Required because the context used here is the application context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getAppContext().startActivity(intent);
    }

    public void handleAction(Bundle bundle) {
        // Alias of doAction.
        doAction(bundle);
    }

    public void handleWxMessage(Activity activity, String extInfo) {
    }

    /** WeChat's answer to a share (0 done, -2 cancelled, else failed) goes on to the share result. */
    public void handleWxResult(int errCode) {
        // The check for 0 runs before the one for -2; every remaining code, for example -1, ends
        // as "failed".
        com.velreren.share.model.ShareResultTransfer.getInstance().setResultStatus(
                errCode == 0 ? "success" : errCode == -2 ? "cancel" : "failed");
    }

    public boolean handleLaunchWxMiniAppResp(Bundle bundle) {
        return false;
    }

    public void handleIntent(Intent intent, Bundle extra) {
    }

    public void onActivityCreate(Activity activity) {
    }

    public void onLoginPageShow(Intent intent, String rpage) {
    }

    public void onLoginPageShown(Intent intent, String rpage) {
    }

    public void onLoginSuccess() {
    }

    public void notifyLoginSuccess() {
    }

    public void onRegisterSuccess(Activity activity) {
    }

    // permissions the avatar page asked for: the page itself handles the answer
    public void onStorageRequestResult(Activity activity, boolean granted, boolean hasShown) {
    }

    public void onStorageNeverAsk(Activity activity, boolean granted, boolean hasShown) {
    }

    public void onCameraRequestResult(Activity activity, boolean granted, boolean hasShown) {
    }

    public void onCameraNeverAsk(Activity activity, boolean granted, boolean hasShown) {
    }
}
