package com.iqiyi.passportsdk.api.callback;

/**
 * Result of an account-server request: the parsed result, or the failure (a message, an error
 * code or a Throwable for network errors).
 */
public interface PassportCallback<T> {

    void onSuccess(T result);

    void onFailed(Object error);
}
