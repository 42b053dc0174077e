package com.iqiyi.passportsdk.account;

/**
 * Callback of the account SDK.
 */
public interface LoginCallback {

    void onSuccess();

    void onFailed(String code, String msg);

    void onNetworkError();
}
