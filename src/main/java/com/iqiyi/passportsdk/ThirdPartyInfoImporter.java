/*
 * Imports the bound WeChat or QQ account's data in two steps. First the import call asks the
 * sign-in server to copy that account's icon and nickname into the profile. When it succeeds, a
 * token login with the same authcookie reloads the current user so the new data shows. The caller
 * hears only the outcome of the whole chain: "" on success, the server message or the login's
 * reason on failure, and null on a network error.
 */
package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;
import com.iqiyi.psdk.base.CurrentUserHolder;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

/**
 * Takes the icon and nickname of the bound WeChat / QQ account into the profile (on the sign-in
 * server), then reads the account again so the current user shows them.
 */
public class ThirdPartyInfoImporter {
    private static final int TYPE_WECHAT = 29;
    private static final int TYPE_QQ = 4;

    public void importInfoFromWx(Callback<String> callback) {
        importInfo(TYPE_WECHAT, callback);
    }

    public void importInfoFromQQ(Callback<String> callback) {
        importInfo(TYPE_QQ, callback);
    }

    private void importInfo(int type, final Callback<String> callback) {
        PassportHttpClient.getInstance().request(new PassportRequest<JSONObject>("apis/sns/import_info.action", true)
                .param("authcookie", PassportApi.getUserToken())
                .param("type", String.valueOf(type))
                .callback(new PassportCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // A reply whose code is not A00000 ends the chain here with the server's
                        // message, so the reload runs only after the import went through.
                        if (!"A00000".equals(json.optString("code"))) {
                            callback.onFail(json.optString("msg"));
                            return;
                        }
                        // Reloads the account with the token the import was made with, so the
                        // current user already carries the imported icon and nickname when the
                        // caller is told.
                        CurrentUserHolder.loginByToken(PassportApi.getUserToken(), new LoginCallback() {
                            @Override
                            public void onSuccess() {
                                callback.onSuccess("");
                            }

                            @Override
                            public void onFailed(String code, String failReason) {
                                callback.onFail(failReason);
                            }

                            @Override
                            public void onNetworkError() {
                                callback.onFail(null);
                            }
                        });
                    }

                    @Override
                    public void onFailed(Object error) {
                        // A failed request passes its error object on unchanged.
                        callback.onFail(error);
                    }
                }));
    }
}
