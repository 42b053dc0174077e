/*
 * Adapts ThirdLoginRequest.thirdpartyLogin to the ThirdpartyLoginCallback interface by forwarding
 * each of the ten ThirdLoginCallback methods to the same-named method, with the arguments
 * unchanged. The type value 30 is also the one getLoginTypeTag maps to "xiaomi".
 */
package com.iqiyi.passportsdk.thirdparty;

/**
 * Login with an authorization code of a third-party account (e.g. Xiaomi): the same server login
 * as {@link ThirdLoginRequest}, with the callback's answers.
 */
public class ThirdpartyLoginHelper {
    /** The login type of a Xiaomi account. */
    private static final int TYPE_XIAOMI = 30;

    public static void loginWithToken(String authCode, String openId, final ThirdpartyLoginCallback callback) {
        // The auth code travels as the token and the open id as uid, with empty secret, encoded
        // uid and extra.
        ThirdLoginRequest.thirdpartyLogin(TYPE_XIAOMI, authCode, openId, "", "", "", new ThirdLoginCallback() {
            @Override
            public void beforeLogin() {
                callback.beforeLogin();
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            public void onNewDevice() {
                callback.onNewDevice();
            }

            @Override
            public void onNewDeviceH5() {
                callback.onNewDeviceH5();
            }

            @Override
            public void onProtect(String uid) {
                // The uid from a protection reply arrives in the parameter that
                // ThirdpartyLoginCallback names token.
                callback.onProtect(uid);
            }

            @Override
            public void onMustVerifyPhone() {
                callback.onMustVerifyPhone();
            }

            @Override
            public void onRemoteSwitchOff(String isApplySuccess, String phone) {
                // The is-apply-success flag and the phone fill the code and message parameters of
                // ThirdpartyLoginCallback.
                callback.onRemoteSwitchOff(isApplySuccess, phone);
            }

            @Override
            public void onShowRegisterDialog(String code, String msg) {
                callback.onShowRegisterDialog(code, msg);
            }

            @Override
            public void onLoginSecondVerify(String code, String msg) {
                callback.onLoginSecondVerify(code, msg);
            }
        });
    }
}
