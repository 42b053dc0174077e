package com.iqiyi.passportsdk.api;

/**
 * Callback of the account SDK.
 */
public interface RequestCallback {

    void onSuccess();

    void onFailed(String code, String msg);

    void onNetworkError();
}
