package org.velreren.video.module.api.passport;

import android.content.Context;

import org.velreren.video.module.icommunication.Callback;

/**
 * The "passport" module's API: the signed-in user and its membership.
 */
public interface IPassportApiV2 {

    boolean isLogin();

    String getAuthcookie();

    String getUserId();

    String getUserName();

    String getUserIcon();

    String getUserPhone();

    /** Opens the login page; the callback hears when the login succeeds. */
    void loginAndSuccessCallback(Context context, Callback callback);

    /** Asks the server for the account of the auth cookie again. */
    void upgradeAuthcookie(String authcookie);

    boolean isVipValid();

    boolean isVipSuspended();

    boolean isHuangjinVip();

    boolean isBaijinVip();

    boolean isBaiyinVip();

    /** The user's membership types, comma-separated; empty without membership. */
    String getAllVipTypes();
}
