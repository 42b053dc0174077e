/*
 * Receives a verification outcome: success, over limit, server failure with code and reason, or a
 * network error.
 */
package com.iqiyi.passportsdk.callback;

/**
 * Callback of the account SDK.
 */
public interface LoginVerifyCallback {

    void onSuccess();

    void onOverLimit(String code, String reason);

    void onNetworkError(Object obj);

    void onFailed(String code, String reason);
}
