package com.velreren.qyui.style.theme;

/**
 * Theme names understood by StyleRender.
 */
public final class StyleTheme {
    public static final String DEFAULT = "";
    public static final String DARK_MODE = "dark";

    private StyleTheme() {
    }
}
