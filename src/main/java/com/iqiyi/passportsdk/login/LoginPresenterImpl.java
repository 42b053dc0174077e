/*
 * Sends a password login to the sign-in server for the page behind LoginView and turns the reply
 * into view calls. Each login shows the loading state first, and each path shown then hides it
 * before telling the view the outcome. That happens either directly or, for a success code, after
 * CurrentUserHolder.loginByToken answers. A transport failure skips reply parsing and only shows
 * the network error.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.login.contract.LoginPresenter;
import com.iqiyi.passportsdk.login.contract.LoginView;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.secondverify.SecondVerifyHelper;

import org.json.JSONObject;

/**
 * Password login against the sign-in server: A00000 signs the account in with the cookie it
 * answers; P00223 asks for a verification step (its info also kept in ConfigManager), P00117 for a
 * new-device check, P00950 / P00951 for a second verification; other codes fail.
 */
public class LoginPresenterImpl implements LoginPresenter {
    private final LoginView view;

    public LoginPresenterImpl(LoginView view) {
        this.view = view;
    }

    @Override
    public void login(String areaCode, String account, String password) {
        // Sends an empty token.
        login(areaCode, account, password, "");
    }

    @Override
    public void login(String areaCode, String account, String password, String token) {
        view.showLoading();
        // The area code, account, password and token go as request parameters. A reply JSON
        // arrives in onSuccess, and a failure without one arrives in onFailed.
        PassportHttpClient.getInstance().request(new PassportRequest<JSONObject>("apis/reglogin/login.action", true)
                .param("area_code", areaCode).param("account", account).param("passwd", password).param("token", token)
                .callback(new PassportCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        handle(json);
                    }

                    @Override
                    public void onFailed(Object error) {
                        view.hideLoading();
                        view.showNetworkError();
                    }
                }));
    }

    private void handle(JSONObject json) {
        // optString yields "" for a missing field. A reply with no code therefore reaches the
        // final branch and onLoginFailed with code "".
        String code = json.optString("code");
        String msg = json.optString("msg");
        JSONObject data = json.optJSONObject("data");
        // The second-verify page reads the data of a P00950 / P00951 answer from here.
        SecondVerifyHelper.INSTANCE.updateFromResponse(code, data);
        // A00000 with no data object does not sign in: it falls through and the view gets
        // onLoginFailed("A00000", msg).
        if ("A00000".equals(code) && data != null) {
            // Loading stays visible until the cookie login answers. Each of its three outcomes
            // hides the loading state and then reports to the view.
            CurrentUserHolder.loginByToken(data.optString("authcookie"), new LoginCallback() {
                @Override
                public void onSuccess() {
                    view.hideLoading();
                    view.onLoginSuccess();
                }

                @Override
                public void onFailed(String failCode, String failReason) {
                    view.hideLoading();
                    view.onLoginFailed(failCode, failReason);
                }

                @Override
                public void onNetworkError() {
                    view.hideLoading();
                    view.showNetworkError();
                }
            });
            return;
        }
        // Every other code ends the request here, so loading is hidden before the view decides
        // what to show.
        view.hideLoading();
        if ("P00223".equals(code)) {
            UserInfo2 verifyInfo = UserInfo2.fromJson(data);
            // Stored before the view is told, so a page the view opens can read the same info from
            // ConfigManager.
            ConfigManager.getInstance().setVerifyInfo(verifyInfo);
            view.handleLoginResponse(verifyInfo);
        } else if ("P00117".equals(code)) {
            view.onNewDeviceLogin();
        } else if ("P00950".equals(code) || "P00951".equals(code)) {
            view.handleAccountCode(code, msg);
        } else {
            view.onLoginFailed(code, msg);
        }
    }
}
