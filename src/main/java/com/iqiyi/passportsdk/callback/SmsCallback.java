package com.iqiyi.passportsdk.callback;

/**
 * Callback of the account SDK.
 */
public interface SmsCallback {

    void onResult(String userId, boolean isRegister);

    void onFailed(String code, String message);

    void onNetworkError();
}
