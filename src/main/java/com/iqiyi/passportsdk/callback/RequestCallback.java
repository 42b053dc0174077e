package com.iqiyi.passportsdk.callback;

/**
 * Callback of the account SDK.
 */
public interface RequestCallback {

    void onNetworkError(Object object);

    void onFailed(String code, String message);

    void onSuccess(Object object);
}
