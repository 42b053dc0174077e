package com.iqiyi.passportsdk.login.contract;

import com.iqiyi.passportsdk.bean.UserInfo2;

/**
 * The password-login page as its presenter drives it.
 */
public interface LoginView {

    void showLoading();

    void hideLoading();

    void showNetworkError();

    void onLoginSuccess();

    void onLoginFailed(String code, String message);

    /** The server wants this new device verified by SMS first. */
    void onNewDeviceLogin();

    /** The server wants a verification step first (e.g. slide captcha, P00223). */
    void handleLoginResponse(UserInfo2 verifyInfo);

    /** Second verification of the account (P00950 / P00951). */
    void handleAccountCode(String code, String message);

    // The login pages' other answers: an account check, the protect page, switching account and
    // the system-preserve tip.
    default void onAccountVerify() {
    }

    default void showProtectPage(String displayType) {
    }

    default void onSwitchAccount() {
    }

    default void showVerifyDialog(String tips) {
    }
}
