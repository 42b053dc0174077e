package com.iqiyi.passportsdk.login;

/**
 * A login-flow callback that only cares whether the login ended signed in: success reaches
 * onLoginSuccess, a failure or network error onLoginFailed.
 */
public abstract class LoginCallback implements com.iqiyi.passportsdk.callback.LoginCallback {

    public abstract void onLoginSuccess();

    public abstract void onLoginFailed();

    @Override
    public void onSuccess() {
        onLoginSuccess();
    }

    @Override
    public void onFailed(String code, String failReason) {
        onLoginFailed();
    }

    @Override
    public void onNetworkError() {
        onLoginFailed();
    }
}
