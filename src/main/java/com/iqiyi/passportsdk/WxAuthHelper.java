package com.iqiyi.passportsdk;

import org.velreren.video.module.icommunication.Callback;

/**
 * WeChat authorization (the code for a WeChat login / bind). It runs in the WeChat app through its
 * SDK, which this build does not carry: the request fails (the page shows the auth error).
 */
public class WxAuthHelper {

    public static void requestAuth(Callback<String> callback) {
        callback.onFail(null);
    }
}
