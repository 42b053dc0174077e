package com.iqiyi.pui.login.third;

/**
 * The one pending third-party login: ThirdPartyLoginHelper stores its callback here, the auth
 * activity reports to it and clears it.
 */
public class LoginCallbackHolder {

    private static final LoginCallbackHolder INSTANCE = new LoginCallbackHolder();

    public LoginCallback callback;

    public static LoginCallbackHolder getInstance() {
        return INSTANCE;
    }
}
