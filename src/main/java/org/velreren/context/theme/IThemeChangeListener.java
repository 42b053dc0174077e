/*
 * Called by ThemeUtils.checkNightResource with the new night state after it flips.
 */
package org.velreren.context.theme;

public interface IThemeChangeListener {
    void onThemeChange(boolean isNightMode);
}
