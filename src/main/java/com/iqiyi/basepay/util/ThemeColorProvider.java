package com.iqiyi.basepay.util;

/**
 * Colours of the current cashier theme (see ThemeManager).
 */
public class ThemeColorProvider {
    private static final ThemeColorProvider INSTANCE = new ThemeColorProvider();

    public static ThemeColorProvider getInstance() {
        return INSTANCE;
    }

    public int getColor(String key) {
        return ThemeManager.getInstance().getColor(key);
    }
}
