/*
 * Exposes the sign-in state to other modules in two ways: the IPassportApiV2 getters, and the
 * numbered PassportExBean actions of getDataFromModule and sendDataToModule, all of which read or
 * drive PassportManager. The user getters share loginResponse, which yields null while nobody is
 * signed in, so each getter answers "" or false instead of reading the current user. Sign-in
 * requests either call PassportManager and adapt its LoginCallback to the module Callback through
 * ModuleLoginCallback, or wait for the next login with a UserTracker. The module keeps no state of
 * its own and hands out a single shared instance.
 */
package com.iqiyi.passportsdk;

import android.content.Context;

import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.psdk.base.CurrentUserHolder;

import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

import static com.iqiyi.passportsdk.PassportManager.getCurrentUser;
import static com.iqiyi.passportsdk.PassportManager.logout;
import static com.iqiyi.passportsdk.PassportManager.loginByToken;
import static com.iqiyi.passportsdk.PassportManager.renewAuthcookie;
import static com.iqiyi.passportsdk.PassportManager.updateUserInfo;

/**
 * The "passport" module that other parts reach through the ModuleManagers: messages
 * (PassportExBean actions) and the IPassportApiV2 API, over the sign-in SDK's PassportManager.
 */
public class PassportModule implements ICommunication<PassportExBean>, IPassportApiV2 {
    private static final String TAG = "PassportModule";
    private static final PassportModule INSTANCE = new PassportModule();

    public static PassportModule getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isLogin() {
        return PassportManager.isLogin();
    }

    /**
     * Checks isLogin first so that the getters read the current user's login reply only while
     * someone is signed in; a null result means signed out.
     */
    private static UserInfo.LoginResponse loginResponse() {
        return PassportManager.isLogin() ? getCurrentUser().getLoginResponse() : null;
    }

    @Override
    public String getAuthcookie() {
        UserInfo.LoginResponse r = loginResponse();
        return r == null ? "" : r.cookie_qencry;
    }

    @Override
    public String getUserId() {
        UserInfo.LoginResponse r = loginResponse();
        return r == null || r.getUserId() == null ? "" : r.getUserId();
    }

    @Override
    public String getUserName() {
        UserInfo.LoginResponse r = loginResponse();
        return r == null || r.uname == null ? "" : r.uname;
    }

    @Override
    public String getUserIcon() {
        UserInfo.LoginResponse r = loginResponse();
        return r == null || r.icon == null ? "" : r.icon;
    }

    @Override
    public String getUserPhone() {
        UserInfo.LoginResponse r = loginResponse();
        return r == null || r.phone == null ? "" : r.phone;
    }

    @Override
    public void loginAndSuccessCallback(Context context, Callback callback) {
        // The listener is set up before the page opens, so a login finished on that page reaches
        // the callback.
        answerAtNextLogin(callback);
        ActivityRouter.getInstance().start(context, new QYIntent("iqiyi://router/passport/lite"));
    }

    @Override
    public void upgradeAuthcookie(String authcookie) {
        // No callback is passed, so the caller never learns whether the renewal worked.
        renewAuthcookie(authcookie, null);
    }

    /** A membership with days left makes the user a member. */
    @Override
    public boolean isVipValid() {
        UserInfo.LoginResponse r = loginResponse();
        if (r != null && r.mVipList != null) {
            for (UserInfo.Vip vip : r.mVipList) {
                // surplus holds the days left as text; toInt turns a missing or unparsable value
                // into 0, so such an entry never counts. For example, "30" gives 30 > 0 and the
                // user is a member, while " 0 " gives 0 and the entry is skipped.
                if (toInt(vip.surplus) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    // The server's membership data names no suspension and no gold/platinum/silver levels.
    @Override
    public boolean isVipSuspended() {
        return false;
    }

    @Override
    public boolean isHuangjinVip() {
        return false;
    }

    @Override
    public boolean isBaijinVip() {
        return false;
    }

    @Override
    public boolean isBaiyinVip() {
        return false;
    }

    @Override
    public String getAllVipTypes() {
        UserInfo.LoginResponse r = loginResponse();
        StringBuilder types = new StringBuilder();
        if (r != null && r.mVipList != null) {
            for (UserInfo.Vip vip : r.mVipList) {
                if (vip.v_type != null) {
                    // Entries with a null type are skipped, and a comma goes in only once the
                    // builder already holds something. For example, types "1", null and "4" give
                    // "1,4", and no memberships give "".
                    types.append(types.length() == 0 ? "" : ",").append(vip.v_type);
                }
            }
        }
        return types.toString();
    }

    private static int toInt(String value) {
        try {
            // trim lets padded numbers parse. null, non-numbers and values outside the int range
            // all end up as 0, because parseInt throws for the last two.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The callback hears, once, the next login. */
    private static <V> void answerAtNextLogin(final Callback<V> callback) {
        // Answers only on a change that ends signed in, and a change to signed out is ignored
        // while it keeps waiting. stopTracking runs before the callback, so a later user change
        // does not answer a second time.
        new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo lastUser, UserInfo currentUser) {
                if (PassportManager.isLogin()) {
                    stopTracking();
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
            }
        };
    }

    @Override
    public <V> V getDataFromModule(PassportExBean bean) {
        // Each known action answers with one value, cast to the caller's V: the login state as a
        // Boolean, the current UserInfo, CurrentUserHolder's editable user, the authcookie or the
        // user id. Any other action gives null.
        switch (bean.getAction()) {
            case 100:
                return (V) Boolean.valueOf(PassportManager.isLogin());
            case 101:
                return (V) getCurrentUser();
            case 302:
                return (V) CurrentUserHolder.getEditableUser();
            case 102:
                return (V) getAuthcookie();
            case 103:
                return (V) getUserId();
            default:
                return null;
        }
    }

    @Override
    public void sendDataToModule(PassportExBean bean) {
        sendDataToModule(bean, null);
    }

    @Override
    public <V> void sendDataToModule(final PassportExBean bean, final Callback<V> callback) {
        // Actions that start a server call reply later through ModuleLoginCallback; the others
        // answer at once. Some numbers share a branch: 200 with 304, 201 with 214, and 315 with
        // 316.
        switch (bean.getAction()) {
            case 200:
            case 304:
                loginByToken(bean.authcookie, new ModuleLoginCallback<>(callback));
                break;
            case 204:
                // Refreshing the user info needs a signed-in user; while signed out, the caller
                // gets onFail(null) straight away.
                if (PassportManager.isLogin()) {
                    updateUserInfo(new ModuleLoginCallback<>(callback));
                } else if (callback != null) {
                    callback.onFail(null);
                }
                break;
            case 201:
            case 214:
                // Success is reported as soon as logout returns, without waiting for any result
                // from it.
                logout();
                if (callback != null) {
                    callback.onSuccess(null);
                }
                break;
            case 220:
                // Nothing is answered now; the callback stays silent until a later login.
                answerAtNextLogin(callback);
                break;
            case 315:
            case 316:
                // These actions only log the bean's bundle, and the callback is not called.
                LogUtils.log(TAG, String.valueOf(bean.bundle));
                break;
            default:
                // Sign-in for other apps (216, 219, 317) is not offered here.
                if (callback != null) {
                    callback.onFail(null);
                }
                break;
        }
    }

    /** Answers a module message with the signed-in account, or fails. */
    private static class ModuleLoginCallback<V> implements LoginCallback {
        /**
         * May be null; each callback method checks it before answering.
         */
        private final Callback<V> callback;

        ModuleLoginCallback(Callback<V> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            if (callback != null) {
                // The current user's login reply is read only after the SDK reports success, so
                // the caller gets the refreshed account.
                callback.onSuccess((V) getCurrentUser().getLoginResponse());
            }
        }

        @Override
        public void onFailed(String code, String failReason) {
            if (callback != null) {
                // The server's code is dropped, and only its reason reaches the caller.
                callback.onFail(failReason);
            }
        }

        @Override
        public void onNetworkError() {
            if (callback != null) {
                // A network error carries no reason, so the caller sees onFail(null).
                callback.onFail(null);
            }
        }
    }
}
