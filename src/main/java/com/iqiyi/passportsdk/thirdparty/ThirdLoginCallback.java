/*
 * Receives each outcome of a third-party sign-in: beforeLogin before the request, then one
 * success, failure or server-requested check for the account.
 */
package com.iqiyi.passportsdk.thirdparty;

/**
 * Callback of the account SDK.
 */
public interface ThirdLoginCallback {

    void beforeLogin();

    void onSuccess();

    void onFailed(String code, String msg);

    void onNewDevice();

    void onNewDeviceH5();

    void onProtect(String uid);

    void onMustVerifyPhone();

    void onRemoteSwitchOff(String isApplySuccess, String phone);

    void onShowRegisterDialog(String code, String msg);

    void onLoginSecondVerify(String code, String msg);
}
