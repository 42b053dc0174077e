/*
 * Robolectric tests of QYSkinManager with a title bar and a status bar registered under the key
 * page. A small PrioritySkin subclass fills the theme colour map with a top bar background and a
 * title colour; loading it recolours the registered views, unloading it brings back the white
 * default, and a colour that cannot be parsed leaves the bar white. tearDown unloads the theme
 * skin and unregisters page, since the manager is a shared singleton that would otherwise keep
 * both for the next test.
 */
package org.velreren.video.qyskin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;
import org.velreren.video.qyskin.view.SkinStatusBar;
import org.velreren.video.qyskin.view.SkinTitleBar;

/**
 * A page's title bar and status bar registered with the skin manager, as the account pages do.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {

    private static class ThemeSkin extends PrioritySkin {
        ThemeSkin(String topBarColor, String titleColor) {
            super(SkinType.TYPE_THEME, SkinScope.SCOPE_ALL);
            // topBarBgColor and titleTextColor are the keys the bars read, as the background and
            // title colour checks show.
            mColorMap.put("topBarBgColor", topBarColor);
            mColorMap.put("titleTextColor", titleColor);
        }
    }

    @After
    public void tearDown() {
        QYSkinManager.getInstance().unloadSkin(SkinScope.SCOPE_ALL, SkinType.TYPE_THEME);
        QYSkinManager.getInstance().unregister("page");
    }

    private static int background(android.view.View view) {
        // Assumes the background is a plain ColorDrawable; any other drawable would throw
        // ClassCastException here.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void themeSkinRecoloursRegisteredBarsAndDefaultComesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkinTitleBar titleBar = new SkinTitleBar(activity);
        SkinStatusBar statusBar = new SkinStatusBar(activity);
        titleBar.setTitle("我的账号");
        QYSkinManager.getInstance().register("page", titleBar);
        QYSkinManager.getInstance().register("page", statusBar);
        // Before any skin is loaded, registering leaves the bar on its white default.
        assertEquals(Color.WHITE, background(titleBar));

        QYSkinManager.getInstance().loadSkin(new ThemeSkin("#FF123456", "#FFFFFFFF"));
        assertEquals(0xFF123456, background(titleBar));
        assertEquals(0xFF123456, background(statusBar));
        assertEquals(Color.WHITE, titleBar.getTitleView().getCurrentTextColor());
        // getSkin for SCOPE_ALL returns the theme skin just loaded.
        assertEquals(SkinType.TYPE_THEME, QYSkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL).getSkinType());

        QYSkinManager.getInstance().unloadSkin(SkinScope.SCOPE_ALL, SkinType.TYPE_THEME);
        assertEquals(Color.WHITE, background(titleBar));
        assertEquals(Color.WHITE, background(statusBar));
    }

    @Test
    public void badSkinColourLeavesTheBarAlone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkinTitleBar titleBar = new SkinTitleBar(activity);
        QYSkinManager.getInstance().register("page", titleBar);
        // The bad colour does not throw, and the bar keeps its white.
        QYSkinManager.getInstance().loadSkin(new ThemeSkin("not-a-colour", "#FF000000"));
        assertEquals(Color.WHITE, background(titleBar));
    }
}
