/*
 * Sends the multi-account calls with the user's auth cookie through one shared post helper, and
 * reads the check's reply into a MultiAccountCheck. Here checkMultiAccount and switchAccount pass
 * no callback, so the client drops their replies; UserPresenterImpl overrides both to route the
 * answers to a page. The don't-remind flag lives in the shared preferences and is read at parse
 * time, so setting it changes later checks without any server call.
 */
package com.iqiyi.passportsdk.multiaccount;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.http.BaseParser;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.CurrentUserHolder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Multi-account calls of the sign-in server without a page: the check, the switch, the SMS check
 * of a picked account and its token login. The check and the switch report to a page through
 * {@link UserPresenterImpl}.
 */
public class MultiAccountPresenter implements MultiAccountContract.UserPresenter {
    /**
     * Preference key of the don't-remind flag: setNoLongerRemind writes it and parseCheck reads
     * it.
     */
    private static final String KEY_NO_REMIND = "multi_account_no_remind";

    /** Reads the check's reply; no accounts (or "don't remind") gives hasMultiAccount false. */
    static MultiAccountCheck parseCheck(JSONObject json) {
        MultiAccountCheck check = new MultiAccountCheck();
        JSONObject data = json.optJSONObject("data");
        // A code other than A00000, or no data object, yields an empty check with no accounts,
        // hasMultiAccount false and tip null.
        if (!"A00000".equals(json.optString("code")) || data == null) {
            return check;
        }
        check.tip = data.optString("tip");
        JSONArray array = data.optJSONArray("accounts");
        // The null test sits in the loop condition, so a missing accounts array gives no accounts;
        // items that are not objects are skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                MultiAccountInfo.UserLoginInfo info = new MultiAccountInfo.UserLoginInfo();
                info.uid = item.optString("uid");
                info.name = item.optString("name");
                info.phone = item.optString("phone");
                info.areaCode = item.optString("area_code");
                info.icon = item.optString("icon");
                check.accounts.add(info);
            }
        }
        // Example: two accounts with the flag unset give true; the same reply after
        // setNoLongerRemind gives false, though accounts stays filled.
        check.hasMultiAccount = !check.accounts.isEmpty() && !PassportPrefs.prefs().getBoolean(KEY_NO_REMIND, false);
        return check;
    }

    /**
     * Package-visible so UserPresenterImpl can reuse it; each call is a POST carrying the auth
     * cookie before the given parameters, and a null parser hands the raw JSON to the callback.
     */
    static <T> void post(String path, String[][] params, BaseParser parser, PassportCallback<T> callback) {
        PassportRequest<T> request = new PassportRequest<T>(path, true).param("authcookie", PassportApi.getUserToken());
        for (String[] p : params) {
            request.param(p[0], p[1]);
        }
        PassportHttpClient.getInstance().request(request.parser(parser).callback(callback));
    }

    @Override
    public void checkMultiAccount() {
        // The reply is dropped here, because the client skips delivery when the callback is null.
        post("apis/user/multi_account.action", new String[0][], null, null);
    }

    @Override
    public void switchAccount(String uid) {
        post("apis/user/switch_to.action", new String[][]{{"uid", uid}}, null, null);
    }

    @Override
    public void setNoLongerRemind() {
        PassportPrefs.prefs().edit().putBoolean(KEY_NO_REMIND, true).apply();
    }

    @Override
    public void verifySmsCode(String uid, String code, String areaCode, String phone, PassportCallback<Object> callback) {
        post("apis/user/switch_verify.action", new String[][]{{"uid", uid}, {"authCode", code}, {"area_code", areaCode},
                {"cellphoneNumber", phone}}, null, callback);
    }

    @Override
    public void loginByToken(String token, LoginCallback callback) {
        CurrentUserHolder.loginByToken(token, callback);
    }
}
