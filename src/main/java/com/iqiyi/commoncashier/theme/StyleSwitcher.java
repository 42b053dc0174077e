/*
 * Switches the cashier between night and day by setting the night flag, loading remote overrides,
 * then installing the matching resource tables in ThemeManager.
 */
package com.iqiyi.commoncashier.theme;

import android.content.Context;

import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.ViewStyleUtil;

public class StyleSwitcher {

    public static void applyTheme(Context context, boolean night) {
        ViewStyleUtil.setNightMode(night);
        // This must run before colorMap and picMap are built, because those methods copy
        // ThemeConfig's maps at call time.
        ThemeConfig.loadRemoteConfig();
        if (night) {
            ThemeManager.getInstance().setResources(DarkThemeResources.colorMap(), DarkThemeResources.picMap(), DarkThemeResources.emptyMap());
        } else {
            ThemeManager.getInstance().setResources(LightThemeResources.colorMap(), LightThemeResources.picMap(), LightThemeResources.emptyMap());
        }
    }

}
