package com.velreren.qyui.style.theme;

/**
 * Theme names understood by ThemeManager.
 */
public final class ThemeNames {
    public static final String DARK = StyleTheme.DARK_MODE;

    private ThemeNames() {
    }
}
