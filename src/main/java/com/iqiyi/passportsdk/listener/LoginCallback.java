package com.iqiyi.passportsdk.listener;

/**
 * Callback of the account SDK.
 */
public interface LoginCallback {

    void onFailed(String code, String msg);

    void onSuccess();

    void onNetworkError();
}
