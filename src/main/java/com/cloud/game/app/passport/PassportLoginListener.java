package com.cloud.game.app.passport;

public class PassportLoginListener implements com.iqiyi.passportsdk.c.f {

    @Override
    public void a() {
        refreshLoginState();
    }

    @Override
    public void b() {
        refreshLoginState();
    }

    /**
     * Every SDK callback re-reads isLoggedIn(), so listeners are told the actual state, not which
     * callback fired.
     */
    private void refreshLoginState() {
        if (PassportUtils.isLoggedIn()) {
            PassportUtils.getInstance().notifyLoginSucceeded();
        } else {
            PassportUtils.getInstance().notifyLogout();
        }
    }

    @Override
    public void c() {
        refreshLoginState();
    }
}
