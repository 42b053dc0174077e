/*
 * Turns every onCurrentUserChanged into a PassportUtils broadcast. Login versus logout is decided
 * from the passport module's current state rather than the two UserInfo arguments.
 */
package com.cloud.game.app.passport;

import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.event.passport.UserTracker;

public class PassportLoginListener extends UserTracker {

    @Override
    protected void onCurrentUserChanged(UserInfo lastUser, UserInfo currentUser) {
        refreshLoginState();
    }

    private void refreshLoginState() {
        if (PassportUtils.isLoggedIn()) {
            PassportUtils.getInstance().notifyLoginSucceeded();
        } else {
            PassportUtils.getInstance().notifyLogout();
        }
    }
}
