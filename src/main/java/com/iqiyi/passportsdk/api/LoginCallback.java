package com.iqiyi.passportsdk.api;

/**
 * Callback of the account SDK.
 */
public interface LoginCallback {

    default void onSuccess() {
       
    }

    void onFailed(String code2, String message);

    void onNetworkError();
}
