package com.velreren.qyui.style.render.manager;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.velreren.qyui.style.render.api.StyleRender;

/**
 * Theme name and theme colours (colour resources named by reference, "_dark" variants for the
 * dark theme).
 */
public final class ThemeManager {
    private ThemeManager() {
    }

    public static String getThemeName(Context context) {
        return StyleRender.getTheme(context);
    }

    public static void setThemeName(Context context, String themeName) {
        StyleRender.setTheme(context, themeName);
    }

    /**
     * @return the colour of that reference in the current theme, 0 when there is none
     */
    public static int getColor(Context context, String ref) {
        int id = StyleRender.findResource(context, ref, "color");
        return id == 0 ? 0 : ContextCompat.getColor(context, id);
    }
}
