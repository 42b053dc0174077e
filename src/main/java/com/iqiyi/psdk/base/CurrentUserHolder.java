package com.iqiyi.psdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.http.BaseParser;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.video.module.event.passport.UserTracker;

/**
 * Holds the signed-in user, in memory and in SharedPreferences, and signs users in with the
 * passport server (reached through the account SDK's base-URL setting). Nobody is signed in until
 * a login succeeds.
 */
public class CurrentUserHolder {
    private static final String TAG = "CurrentUserHolder";
    private static final String SP_NAME = "passport_current_user";
    private static final String KEY_USER = "user";
    private static final String CODE_OK = "A00000";
    private static final String AGENT_TYPE = "21";

    private static final CurrentUserHolder INSTANCE = new CurrentUserHolder();
    private static UserInfo sUser;
    /** The application the user was read for. */
    private static Context sUserContext;

    private final List<Activity> mActivities = new CopyOnWriteArrayList<>();

    public static CurrentUserHolder getInstance() {
        return INSTANCE;
    }

    public static Context getAppContext() {
        return QyContext.getAppContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static Application getApp() {
        return (Application) getAppContext();
    }

    /** The current user; a signed-out user when nobody is signed in. */
    public static synchronized UserInfo getCurrentUser() {
        if (sUser == null || sUserContext != getAppContext()) {
            sUser = load();
        }
        return sUser;
    }

    public static UserInfo getCurrentUserInfo() {
        return getCurrentUser();
    }

    public static UserInfo getUserInfo() {
        return getCurrentUser();
    }

    public static UserInfo getUser() {
        return getCurrentUser();
    }

    /** A copy of the current user to edit and then hand to setCurrentUser. */
    public static UserInfo getEditableUser() {
        try {
            return UserInfo.fromJson(getCurrentUser().toJson());
        } catch (JSONException e) {
            return new UserInfo();
        }
    }

    public static String getCurrentUserId() {
        UserInfo.LoginResponse response = getCurrentUser().getLoginResponse();
        return response == null ? "" : response.getUserId();
    }

    public static boolean isLogin() {
        UserInfo user = getCurrentUser();
        return user.getUserStatus() == UserInfo.UserStatus.LOGIN && user.getLoginResponse() != null
                && !TextUtils.isEmpty(user.getLoginResponse().cookie_qencry);
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    /**
     * Makes the user the current one, keeps it and tells the user trackers when it changed (a
     * refresh that reads the same account again tells nobody: the account page refreshes on it).
     */
    public static void setCurrentUser(UserInfo user) {
        UserInfo last;
        synchronized (CurrentUserHolder.class) {
            last = getCurrentUser();
            sUser = user == null ? new UserInfo() : user;
        }
        // What was kept last time, compared with what is kept now (callers may edit the current
        // user object in place before handing it back).
        String kept = prefs().getString(KEY_USER, "");
        save(sUser);
        if (!TextUtils.equals(kept, prefs().getString(KEY_USER, ""))) {
            UserTracker.notifyUserChanged(last, sUser);
        }
    }

    public static void saveUserInfo(UserInfo user) {
        setCurrentUser(user);
    }

    /** Reads the user again from what is kept. */
    public static synchronized void refreshUser() {
        sUser = load();
    }

    /** Signs out: the user keeps only the records of the last login. */
    public static void logout() {
        UserInfo user = getEditableUser();
        user.setUserStatus(UserInfo.UserStatus.LOGOUT);
        user.setLoginResponse(null);
        setCurrentUser(user);
    }

    /**
     * Ends a login that the server has answered (and {@link #loginByToken} has made current):
     * succeeds when the user of the id is the signed-in one.
     */
    public static void login(String userId, boolean saveUser, String from, boolean isRegister, LoginCallback callback) {
        if (callback == null) {
            return;
        }
        if (isLogin() && TextUtils.equals(userId, getCurrentUserId())) {
            callback.onSuccess();
        } else {
            callback.onFailed("", "not logged in");
        }
    }

    /** Signs in with an auth cookie: reads its account from the server and makes it the current user. */
    public static void loginByToken(String token, LoginCallback callback) {
        request(new PassportRequest<Object>("apis/user/info.action", false)
                .param("authcookie", token), callback);
    }

    /** Signs in with the code the server gave for a verified SMS code. */
    public static void verifySmsCode(String authCode, boolean isRegister, LoginCallback callback) {
        request(new PassportRequest<Object>("apis/reglogin/authcode_login.action", true)
                .param("authcode", authCode), callback);
    }

    private static void request(PassportRequest<Object> request, final LoginCallback callback) {
        request.parser(new LoginResponseParser()).callback(new PassportCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (!(result instanceof UserInfo.LoginResponse)) {
                    onFailed(result);
                    return;
                }
                UserInfo.LoginResponse response = (UserInfo.LoginResponse) result;
                UserInfo user = getEditableUser();
                user.setLoginResponse(response);
                user.setUserStatus(UserInfo.UserStatus.LOGIN);
                user.setUserAccount(response.uname);
                user.setUserPhoneNum(response.phone);
                user.setAreaCode(response.area_code);
                user.setLastIcon(response.icon);
                setCurrentUser(user);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback == null) {
                    return;
                }
                if (error instanceof LoginFailure) {
                    callback.onFailed(((LoginFailure) error).code, ((LoginFailure) error).msg);
                } else {
                    callback.onNetworkError();
                }
            }
        });
        PassportHttpClient.getInstance().request(request);
    }

    /** The server's answer {"code":"A00000","data":{..account..}}, or its error code and message. */
    private static class LoginResponseParser extends BaseParser {
        @Override
        public Object parseResponse(JSONObject json) {
            JSONObject data = json.optJSONObject("data");
            if (!CODE_OK.equals(json.optString("code")) || data == null) {
                return new LoginFailure(json.optString("code"), json.optString("msg"));
            }
            return UserInfo.LoginResponse.fromJson(data);
        }
    }

    private static class LoginFailure {
        final String code;
        final String msg;

        LoginFailure(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    private static SharedPreferences prefs() {
        return getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static UserInfo load() {
        sUserContext = getAppContext();
        String json = getAppContext() == null ? "" : prefs().getString(KEY_USER, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                return UserInfo.fromJson(new JSONObject(json));
            } catch (JSONException e) {
                DebugLog.e(TAG, e);
            }
        }
        return new UserInfo();
    }

    private static void save(UserInfo user) {
        try {
            prefs().edit().putString(KEY_USER, user.toJson().toString()).apply();
        } catch (JSONException e) {
            DebugLog.e(TAG, e);
        }
    }

    // ---- what the passport pages ask of the host ----

    public static CurrentUserHolder getClient() {
        return INSTANCE;
    }

    public static CurrentUserHolder getClientInfo() {
        return INSTANCE;
    }

    public String getAgentType() {
        return AGENT_TYPE;
    }

    /** 0: the loading view keeps its own colour. */
    public int getLoadingColor() {
        return 0;
    }

    /** Empty: the protocol tips keep their own colour. */
    public String getProtocolTipsColor() {
        return "";
    }

    public String getLanguage() {
        return ModeContext.getSysLangString();
    }

    /** The passport pages that are open. */
    public CurrentUserHolder getActivityWatcher() {
        return this;
    }

    public CurrentUserHolder getActivityTracker() {
        return this;
    }

    public void add(Activity activity) {
        mActivities.add(activity);
    }

    public void remove(Activity activity) {
        mActivities.remove(activity);
    }

    public void addActivity(Activity activity) {
        add(activity);
    }

    public void removeActivity(Activity activity) {
        remove(activity);
    }
}
