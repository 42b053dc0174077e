package com.iqiyi.passportsdk.callback;

/**
 * Result of an account request: the value, the server's failure (code, message) or a network error.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailed(String code, String msg);

    void onNetworkError();
}
