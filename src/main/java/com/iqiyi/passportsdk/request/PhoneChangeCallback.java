package com.iqiyi.passportsdk.request;

/**
 * Callback of the account SDK.
 */
public interface PhoneChangeCallback {

    void onSuccess();

    void onFailed(String code, String failReason);

    void onNetworkError();

    void onSlideVerify();
}
