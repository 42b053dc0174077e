package com.iqiyi.psdk.base;

import com.iqiyi.passportsdk.config.PassportConfig;

/**
 * The account SDK's global configuration (dialog style switch, third-party app ids).
 */
public class PassportGlobalHolder {
    private static final PassportGlobalHolder INSTANCE = new PassportGlobalHolder();
    private final PassportConfig config = new PassportConfig();

    public static PassportGlobalHolder getInstance() {
        return INSTANCE;
    }

    public PassportConfig getPassportConfig() {
        return config;
    }

    public PassportConfig getConfig() {
        return config;
    }
}
