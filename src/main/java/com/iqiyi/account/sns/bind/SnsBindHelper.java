/*
 * Each public method picks the bind or unbind path, the account type and any credential pairs,
 * then passes them to send, which posts them together with the user's token. On a success code,
 * send flips the matching entries of the shared SnsBindInfo.bindList, shows a result toast and
 * redraws the fragment's buttons while the fragment is still attached.
 */
package com.iqiyi.account.sns.bind;

import com.iqiyi.device.PhoneUnderLoginFragment;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.bean.SnsBindInfo;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.res.R;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

/**
 * Binds / unbinds the WeChat (type 29) or QQ (type 4) account on the sign-in server for the
 * account page, then updates the page's rows.
 */
public class SnsBindHelper {
    private static final int TYPE_WECHAT = 29;
    private static final int TYPE_QQ = 4;

    public static void bindWechat(String code, PUIPageActivity activity, PhoneUnderLoginFragment fragment) {
        send("apis/sns/bind.action", TYPE_WECHAT, true, new String[][]{{"code", code}}, activity, fragment);
    }

    public static void unbindWechat(PUIPageActivity activity, PhoneUnderLoginFragment fragment) {
        // Unbinding carries no credentials; only the token and the type identify what to remove.
        send("apis/sns/unbind.action", TYPE_WECHAT, false, new String[0][], activity, fragment);
    }

    /** The QQ authorization (access_token, uid = openid). */
    public static void bindQq(JSONObject auth, PUIPageActivity activity, PhoneUnderLoginFragment fragment) {
        // optString yields an empty string when a key is absent, so a partial authorization still
        // sends both parameters.
        send("apis/sns/bind.action", TYPE_QQ, true, new String[][]{{"access_token", auth.optString("access_token")},
                {"openid", auth.optString("uid")}}, activity, fragment);
    }

    public static void unbindQq(PUIPageActivity activity, PhoneUnderLoginFragment fragment) {
        send("apis/sns/unbind.action", TYPE_QQ, false, new String[0][], activity, fragment);
    }

    private static void send(String path, final int type, final boolean bind, String[][] params,
                             final PUIPageActivity activity, final PhoneUnderLoginFragment fragment) {
        PassportRequest<JSONObject> request = new PassportRequest<JSONObject>(path, true)
                .param("authcookie", PassportApi.getUserToken())
                .param("type", String.valueOf(type));
        // Each row is a key/value pair; an empty array adds nothing.
        for (String[] p : params) {
            request.param(p[0], p[1]);
        }
        PassportHttpClient.getInstance().request(request.callback(new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                activity.dismissLoadingBar();
                // Only the code "A00000" counts as success. Any other code shows the bind or
                // unbind failure toast and leaves bindList untouched.
                if (!"A00000".equals(json.optString("code"))) {
                    ToastUtils.showToast(activity, bind ? R.string.psdk_phone_my_account_bind_fail : R.string.psdk_phone_my_account_unbind_fail);
                    return;
                }
                // Every entry with the same type is updated, not just the first. A reply without a
                // data object sets the nickname to an empty string.
                for (SnsBindInfo info : SnsBindInfo.bindList) {
                    if (info.type == type) {
                        info.isBind = bind;
                        info.nickname = json.optJSONObject("data") == null ? "" : json.optJSONObject("data").optString("nickname");
                    }
                }
                ToastUtils.showToast(activity, bind ? R.string.psdk_phone_my_account_bind_success : R.string.psdk_phone_my_account_unbind_success);
                // The reply can arrive after the fragment has left its activity, so the buttons
                // are refreshed only while it is still added.
                if (fragment.isAdded()) {
                    fragment.updateSnsBindButtons();
                }
            }

            @Override
            public void onFailed(Object error) {
                // Both callbacks dismiss the loading bar first, so it goes away on every outcome.
                activity.dismissLoadingBar();
                ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        }));
    }
}
