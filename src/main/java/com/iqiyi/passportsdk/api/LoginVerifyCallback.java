/*
 * Receives the outcome of a verification step: success, a server failure, an SMS limit or a
 * network error.
 */
package com.iqiyi.passportsdk.api;

/**
 * Callback of the account SDK.
 */
public interface LoginVerifyCallback {

    void onSuccess();

    void onFailed(String code, String liteMsg);

    void onSmsLimit(String code, String liteMsg);

    void onNetworkError(Object netException);
}
