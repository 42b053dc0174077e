package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.psdk.base.CurrentUserHolder;

/**
 * Signs the current user in again with its auth cookie, which re-reads the account (e.g. its
 * verification state) from the server.
 */
public class LoginRequester {
    private static final LoginRequester INSTANCE = new LoginRequester();

    public static LoginRequester getInstance() {
        return INSTANCE;
    }

    public void requestLogin(LoginCallback callback) {
        CurrentUserHolder.loginByToken(PassportApi.getUserToken(), callback);
    }
}
