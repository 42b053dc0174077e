package com.iqiyi.passportsdk.callback;

/**
 * Callback of the account SDK.
 */
public interface PassportVerifyCallback {

    void onSuccess();

    void onSmsLimit(String code, String msg);

    void onFailed(String code, String liteMsg);

    void onNetworkError();
}
