package com.iqiyi.passportsdk.callback;

/**
 * Callback of the account SDK.
 */
public interface LoginStatusCallback {

    void onSuccess(String authCode, boolean isNeedRegister);

    void onFailed(String code, String reason);

    void onNetworkError();
}
