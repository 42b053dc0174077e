/*
 * Wraps the passport module in two layers. Static helpers look up the module through ModuleManager
 * on every call and pass reads and login requests through to it, or open account screens on an
 * Activity. The singleton instance keeps a weak set of AccountListener objects, which
 * PassportLoginListener drives by calling notifyLoginSucceeded or notifyLogout. Each notification
 * copies the set under the instance lock, then calls the listeners on the caller's thread outside
 * it.
 */
package com.cloud.game.app.passport;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cloud.game.app.QigsawTinkerApplicationLike;

import java.util.HashSet;
import java.util.WeakHashMap;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Static helpers over the "passport" module, plus a singleton that broadcasts login changes to
 * AccountListener objects.
 */
public class PassportUtils {
    /**
     * Keys are held weakly, so registering does not keep a listener alive: one with no other
     * strong reference can disappear after garbage collection and never be called. Values carry no
     * meaning.
     */
    private WeakHashMap<AccountListener, Object> listeners = new WeakHashMap<>();

    /**
     * Class initialization creates the instance once, on the first getInstance call.
     */
    private static class SingletonHolder {
        public final static PassportUtils instance = new PassportUtils();
    }

    public static PassportUtils getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * No result is kept, so each helper repeats the lookup.
     */
    private static IPassportApiV2 getPassportApi() {

        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    public static void loginWithCallback(Context context, Callback callback) {
        IPassportApiV2 passportApi = getPassportApi();
        passportApi.loginAndSuccessCallback(context, callback);
    }

    /**
     * @param context 当前界面
     */
    public static void login(Context context) {
        // A non-Activity context falls back to the current activity; with neither, the request is
        // only logged.
        if (context instanceof Activity) {
            LiteAccountActivity.show((Activity) context, 1);
        } else if (QigsawTinkerApplicationLike.getCurrentActivity() != null) {
            LiteAccountActivity.show(QigsawTinkerApplicationLike.getCurrentActivity(), 1);
        } else {
            Log.d("PassportUtils", "login: I will not login!");
        }
    }

    // 登出
    public static void logout() {
        com.iqiyi.passportsdk.PassportManager.logout();
    }

    /**
     * 打开账户管理页面
     */
    public static void openAccountPage(Context context) {
        // openAccountPage and openAccountPageAlt share this fallback and differ only in the
        // integer passed.
        if (context instanceof Activity) {
            PassportHelper.toAccountActivity((Activity) context, 37);
        } else if (QigsawTinkerApplicationLike.getCurrentActivity() != null) {
            PassportHelper.toAccountActivity(QigsawTinkerApplicationLike.getCurrentActivity(), 37);
        }
    }

    /**
     * 打开账户管理页面
     */
    public static void openAccountPageAlt(Context context) {
        if (context instanceof Activity) {
            PassportHelper.toAccountActivity((Activity) context, 38);
        } else if (QigsawTinkerApplicationLike.getCurrentActivity() != null) {
            PassportHelper.toAccountActivity(QigsawTinkerApplicationLike.getCurrentActivity(), 38);
        }
    }

    /**
     * 打开账户管理页面
     */
    public static void openAccountPageDefault(Context context) {
        // Unlike the two above, any Context is passed straight through, with no Activity check or
        // fallback.
        PassportHelper.toAccountActivity(context, 3);
    }

    public static void refreshAuthCookie() {
        IPassportApiV2 passportApi = getPassportApi();
        // Takes the current cookie from the module and hands it back to upgradeAuthcookie, two
        // module lookups in all.
        passportApi.upgradeAuthcookie(getAuthCookie());
    }

    // 是否已经登陆
    public static boolean isLoggedIn() {
        IPassportApiV2 passportApi = getPassportApi();
        return passportApi.isLogin();
    }

    // 获取Token
    public static String getAuthCookie() {
        IPassportApiV2 passportApi = getPassportApi();
        return passportApi.getAuthcookie();
    }

    // 获取用户Id
    public static String getUserId2() {
        IPassportApiV2 passportApi = getPassportApi();
        return passportApi.getUserId();
    }

    // 获取用户昵称
    public static String getUserName2() {
        IPassportApiV2 passportApi = getPassportApi();
        return passportApi.getUserName();
    }

    // 获取用户头像
    public static String getUserIcon() {
        IPassportApiV2 passportApi = getPassportApi();
        return passportApi.getUserIcon();
    }

    // 获取绑定的手机号
    public static String getUserPhone2() {
        IPassportApiV2 passportApi = getPassportApi();
        return passportApi.getUserPhone();
    }

    public void notifyLoginSucceeded() {
        synchronized (this) {
            Log.d("TAG", "listener1 mListeners=" + listeners);
        }
        if (listeners != null && listeners.size() > 0) {
            Log.d("TAG", "listener2 mListeners.size()=" + listeners.size());
            final HashSet<AccountListener> loginListeners;
            synchronized (this) {
                // Copying under the lock lets a listener register or unregister from inside its
                // callback without a ConcurrentModificationException, and keeps the loop outside
                // the lock.
                loginListeners = new HashSet<AccountListener>(listeners.keySet());
            }
            for (AccountListener listener : loginListeners) {
                if (listener != null) {
                    try {
                        listener.onLoginSucceeded();
                    } catch (Exception e) {
                        // An exception from one listener is logged, and the rest are still called.
                        Log.e("TAG", "notifyLoginListener error" + e);
                    }
                }
            }
        }
    }

    public void notifyLogout() {
        if (listeners != null && listeners.size() > 0) {
            final HashSet<AccountListener> loginListeners;
            synchronized (this) {
                loginListeners = new HashSet<AccountListener>(listeners.keySet());
            }
            for (AccountListener listener : loginListeners) {
                if (listener != null) {
                    // Unlike notifyLoginSucceeded, there is no catch here: an exception ends the
                    // loop and reaches the caller.
                    listener.onLogout();
                }
            }
        }
    }

    private static final Object LOCK = new Object();

    public void registerLoginListener(AccountListener loginListener) {
        synchronized (this) {
            if (loginListener != null) {
                if (listeners == null) {
                    listeners = new WeakHashMap<AccountListener, Object>();
                }

                // Registering the same listener twice keeps one entry, since map keys are unique;
                // LOCK is only the shared value.
                listeners.put(loginListener, LOCK);
            }
        }
    }

    public void unregisterLoginListener(AccountListener loginListener) {
        Log.d("TAG", "unregisterLoginListener");
        synchronized (this) {
            if (loginListener != null) {
                // A null or never-registered listener leaves the map unchanged.
                listeners.remove(loginListener);
            }
        }
    }

    /**
     * Both callbacks default to doing nothing, so implementers override only the ones they need.
     */
    public interface AccountListener {
        default void onLogout() {
        }

        default void onLoginSucceeded() {
        }
    }
}
