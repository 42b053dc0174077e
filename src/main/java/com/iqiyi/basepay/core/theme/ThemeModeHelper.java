/*
 * Tells whether the app shows its dark theme by asking AppConfig with the given context.
 */
package com.iqiyi.basepay.core.theme;

import android.content.Context;

import com.iqiyi.basepay.app.config.AppConfig;

public class ThemeModeHelper {

    /** True for the dark theme. */
    public static boolean getThemeMode(Context context) {
        return AppConfig.isDarkMode(context);
    }
}
