package com.iqiyi.passportsdk.interflow;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.interflow.callback.GetInterflowTokenCallback;
import com.iqiyi.passportsdk.interflow.callback.GetIqiyiUserInfoCallback;
import com.iqiyi.passportsdk.interflow.callback.InterflowTokenCallback;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;

/**
 * Interflow login with a partner app of the same account system: ask it to authorize
 * (ACTION_INTERFLOW), and hand our own login back to an app that asked us. Without an installed
 * partner every request fails at once.
 */
public class InterflowManager {
    public static final String EXTRA_KEY = "EXTRA_INTERFLOW_KEY";
    public static final String EXTRA_TOKEN = "EXTRA_INTERFLOW_TOKEN";
    private static final int REQUEST_AUTH = 1001;

    private static boolean partnerAvailable() {
        return PsdkUtils.canResolveIntent(CurrentUserHolder.getAppContext(), new Intent(InterflowHelper.ACTION_INTERFLOW));
    }

    public static void silentLogin(Activity activity, boolean showAuthPage, PassportCallback<String> callback) {
        callback.onFailed(partnerAvailable() ? null : "interflow unavailable");
    }

    public static void requestIqiyiAuth(Activity activity, long key, boolean showUi) {
        if (partnerAvailable()) {
            activity.startActivityForResult(new Intent(InterflowHelper.ACTION_INTERFLOW).putExtra(EXTRA_KEY, key), REQUEST_AUTH);
        }
    }

    public static void requestIqiyiAuthForGame(Activity activity, long key, String from) {
        requestIqiyiAuth(activity, key, true);
    }

    public static void getIqiyiUserInfo(GetIqiyiUserInfoCallback callback) {
        callback.onFail();
    }

    public static void getInterflowToken(GetInterflowTokenCallback callback) {
        callback.onFail();
    }

    public static void requestInterflowToken(InterflowTokenCallback callback) {
        callback.onFail();
    }

    /** Returns the (possibly empty) token to the app that asked for a login and closes the page. */
    public static void callbackToCaller(Activity activity, String token) {
        activity.setResult(token == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().putExtra(EXTRA_TOKEN, token));
        activity.finish();
    }
}
