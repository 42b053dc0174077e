package com.iqiyi.passportsdk.callback;

/**
 * Callback of the account SDK.
 */
public interface LoginCallback {

    void onSuccess();

    void onFailed(String code, String failReason);

    void onNetworkError();
}
