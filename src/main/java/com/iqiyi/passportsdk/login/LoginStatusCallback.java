package com.iqiyi.passportsdk.login;

/**
 * Callback of the account SDK.
 */
public interface LoginStatusCallback<T> {

    void onLoginSuccess();

    void onLoginFailed();
}
