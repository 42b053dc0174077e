/*
 * Eager singleton holding the active ConfigBase. It starts as a plain ConfigBase, and setConfig
 * swaps it for every later getConfig caller, null included.
 */
package com.iqiyi.passportsdk.config;

public class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();
    private ConfigBase config;

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    private ConfigHolder() {
        this.config = new ConfigBase();
    }

    public ConfigBase getConfig() {
        return this.config;
    }

    public void setConfig(ConfigBase config) {
        this.config = config;
    }
}
