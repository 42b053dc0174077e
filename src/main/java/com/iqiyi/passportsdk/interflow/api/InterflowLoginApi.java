package com.iqiyi.passportsdk.interflow.api;

import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.psdk.base.CurrentUserHolder;

/**
 * Signs in with the login token a partner app handed over through interflow.
 */
public class InterflowLoginApi {

    public static void loginByToken(String token, LoginCallback callback) {
        CurrentUserHolder.loginByToken(token, callback);
    }
}
