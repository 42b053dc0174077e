package com.iqiyi.passportsdk.request;

/**
 * Callback of the account SDK.
 */
public interface LoginCallback {

    void onSuccess();

    void onFailed(String code, String failReason);

    void onNetworkError();
}
