package com.iqiyi.passportsdk;

import org.velreren.video.module.icommunication.Callback;

/**
 * Third-party authorization for binding an account: QQ goes through the same QQ authorization as
 * the profile import.
 */
public class ThirdPartyAuth {

    public static void authQq(Callback<Object> callback) {
        PassportSocialApi.requestQqLogin(callback);
    }
}
