package com.iqiyi.passportsdk.thirdparty.finger;

import org.velreren.video.module.icommunication.Callback;

/**
 * Asks the device's fingerprint authenticator to sign the server's challenge (login, register,
 * or a full authentication request). The authenticator is the device's (its vendor service);
 * without one the request fails and the pages fall back to SMS / password.
 */
public class FingerAuthenticator {

    private static void run(Callback<String> callback) {
        callback.onFail(IqiyiFingerManager.isSupported() ? "authenticator unavailable" : "no fingerprint reader");
    }

    public static void authenticate(String authRequest, boolean forLogin, Callback<String> callback) {
        run(callback);
    }

    public static void authenticateForLogin(String keyId, String challenge, Callback<String> callback) {
        run(callback);
    }

    public static void authenticateForRegister(String keyId, String challenge, Callback<String> callback) {
        run(callback);
    }
}
