package com.iqiyi.passportsdk.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public interface LoginResultHandler {
        void onSuccess(String response);

        void onFailed(String code, String message);
    }
}
