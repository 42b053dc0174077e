package com.iqiyi.passportsdk.callback;

/**
 * Callback of the account SDK.
 */
public interface DataCallback<T> {

    void onSuccess(T data);

    void onFailed(String code, String reason);

    void onNetworkError(Throwable err);
}
