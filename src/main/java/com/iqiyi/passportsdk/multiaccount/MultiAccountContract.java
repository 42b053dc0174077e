package com.iqiyi.passportsdk.multiaccount;

import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.callback.LoginCallback;

/**
 * Multi-account check after a login: the page that shows the result and the presenter that asks
 * the server, switches to a picked account and signs it in.
 */
public interface MultiAccountContract {

    interface UserPresenterView {

        default void onMultiAccountChecked(MultiAccountCheck result) {
        }

        /** The answer to switchAccount: code, message and the login token. */
        default void onLoginResult(String code, String message, String token) {
        }
    }

    interface UserPresenter {

        void checkMultiAccount();

        void switchAccount(String uid);

        void setNoLongerRemind();

        void verifySmsCode(String uid, String code, String areaCode, String phone, PassportCallback<Object> callback);

        void loginByToken(String token, LoginCallback callback);
    }
}
