package com.cloud.game.app.d;

/**
 * Messages passed to the format method are dropped, and the enabled toggle is ignored.
 */
public class ShareLogger implements com.velreren.share.e.a_2 {

    @Override
    public void a(String format, Object... args) {

    }

    @Override
    public void a(boolean enabled) {

    }

    @Override
    public boolean a() {
        return true;
    }
}
