package com.iqiyi.pui;

/**
 * Switches of the account pages: whether phone verification and registering are offered.
 * Both are on unless the host turns them off.
 */
public class UiSwitchConfig {

    private static final UiSwitchConfig INSTANCE = new UiSwitchConfig();

    private boolean verifyEnabled = true;

    private boolean registerEnabled = true;

    public static UiSwitchConfig getInstance() {
        return INSTANCE;
    }

    public boolean isVerifyEnabled() {
        return verifyEnabled;
    }

    public boolean isRegisterEnabled() {
        return registerEnabled;
    }
}
