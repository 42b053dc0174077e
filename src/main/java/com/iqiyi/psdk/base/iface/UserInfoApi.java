package com.iqiyi.psdk.base.iface;

import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.psdk.base.CurrentUserHolder;

/**
 * Reads the signed-in account from the server again (profile changes made elsewhere).
 */
public class UserInfoApi {

    public static void refreshUserInfo(String authCookie, LoginCallback callback) {
        CurrentUserHolder.loginByToken(authCookie, callback);
    }
}
