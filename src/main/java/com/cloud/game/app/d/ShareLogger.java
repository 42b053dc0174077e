/*
 * Log calls and setEnabled are discarded; isEnabled reports true whatever was set.
 */
package com.cloud.game.app.d;

public class ShareLogger implements com.velreren.share.config.ShareDebugger {

    @Override
    public void log(String format, Object... args) {

    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
