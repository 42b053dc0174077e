/*
 * Answers the billing module's account questions by asking PassportUtils on each call, so every
 * answer reflects the passport state at that moment.
 */
package com.cloud.game.cloudgame.pay;

import android.content.Context;

import com.cloud.game.app.passport.PassportUtils;

/**
 * The signed-in user as the billing module asks for it, read from the passport.
 */
public class PayAccountHandler implements com.iqiyi.basepay.a.PayAccount {

    /**
     * The context is not kept; no answer depends on it.
     */
    public PayAccountHandler(Context context) {
    }

    @Override
    public boolean isLogin() {
        return PassportUtils.isLoggedIn();
    }

    @Override
    public String getUserId() {
        return PassportUtils.getUserId2();
    }

    @Override
    public String getUserName() {
        return PassportUtils.getUserName2();
    }

    @Override
    public String getUserPhone() {
        return PassportUtils.getUserPhone2();
    }

    @Override
    public String getAuthCookie() {
        return PassportUtils.getAuthCookie();
    }
}
