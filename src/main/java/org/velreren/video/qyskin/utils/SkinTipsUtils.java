/*
 * Reads bottom-tab tips settings from the current SCOPE_ALL skin held by QYSkinManager, using
 * fallbacks when no skin is set.
 */
package org.velreren.video.qyskin.utils;

import androidx.annotation.ColorInt;

import com.velreren.baselib.utils.ui.ColorUtil;

import org.velreren.video.qyskin.QYSkinManager;
import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.config.SkinScope;

public class SkinTipsUtils {

    private static final String SKIN_CHANGE_TIPS_HEIGHT = "changetipsheight"; // tips高度是否要变化
    private static final String SKIN_TIPS_BG_COLOR = "bottomTabsTipsColor"; // tips背景色

    private SkinTipsUtils() {
    }

    public static boolean needChangeTipsHeight() {
        QYSkinManager manager = QYSkinManager.getInstance();
        PrioritySkin skin = manager.getSkin(SkinScope.SCOPE_ALL);

        // Only the exact config value "1" turns the height change on; a missing skin or any other
        // value gives false.
        return skin != null ? "1".equals(skin.getSkinConfigValue(SKIN_CHANGE_TIPS_HEIGHT)) : false;
    }

    public static int getTipsBgColor(@ColorInt int defaultColor) {
        QYSkinManager manager = QYSkinManager.getInstance();
        PrioritySkin skin = manager.getSkin(SkinScope.SCOPE_ALL);
        // With no skin the default is returned directly; otherwise ColorUtil.parseColor gets the
        // stored color and the same default.
        return skin != null ? ColorUtil.parseColor(skin.getSkinColor(SKIN_TIPS_BG_COLOR), defaultColor) : defaultColor;
    }
}
