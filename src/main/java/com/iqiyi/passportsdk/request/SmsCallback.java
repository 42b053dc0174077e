package com.iqiyi.passportsdk.request;

/**
 * Callback of the account SDK.
 */
public interface SmsCallback {

    void onSuccess(String token, boolean isRegister);

    void onFailed(String code, String failReason);

    void onNetworkError();
}
