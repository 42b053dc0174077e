package com.iqiyi.psdk.base;

import com.iqiyi.passportsdk.PassportManager;

/**
 * Entry of the account SDK's base layer: server APIs and the SDK's configuration.
 */
public class PsdkBase {
    private static final Config CONFIG = new Config();

    /** The SDK's configuration: which platform (agent type) this app is to the server. */
    public static class Config {
        private static final String PLATFORM_ID = "21";

        public String getPlatformId() {
            return PLATFORM_ID;
        }
    }

    public static <T> T createApi(Class<T> api) {
        return PassportManager.createApi(api);
    }

    public static Config getConfig() {
        return CONFIG;
    }
}
