/*
 * Outcome callback of the authorization-code login, fed by ThirdpartyLoginHelper from
 * ThirdLoginCallback answers: beforeLogin first, then one success, failure or check.
 */
package com.iqiyi.passportsdk.thirdparty;

/**
 * Callback of the account SDK.
 */
public interface ThirdpartyLoginCallback {

    void onSuccess();

    void onFailed(String code, String message);

    void onNewDevice();

    void onNewDeviceH5();

    void onProtect(String token);

    void onMustVerifyPhone();

    void onRemoteSwitchOff(String code, String message);

    void onShowRegisterDialog(String code, String message);

    void onLoginSecondVerify(String code, String message);

    void beforeLogin();
}
