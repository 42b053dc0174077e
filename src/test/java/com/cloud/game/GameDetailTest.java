/*
 * Opens the game detail screen under Robolectric, either by tapping a home card or directly with a
 * cloud_game_id extra, and checks what it shows: text and tags, the screenshot gallery and its
 * preview, the video dialog, the share panel, and the empty and error states. Each test gets a
 * fresh AppRunner whose server supplies the game data. The failed-load test points the API base
 * URL system property at a closed port and later back at the runner's server, so the order of
 * those property changes and the taps matters. clickText taps the clickable ancestor of a text
 * view.
 */
package com.cloud.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cloud.game.app.yungame.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A game's detail page, opened from a home card as the app opens it, and the share glue it uses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudApplication.class)
public class GameDetailTest {
    /**
     * Its server supplies the detail data for ids such as g1001 and g1002, and its base URL is
     * what the failed-load test restores.
     */
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aHomeCardOpensItsGamesDetailWithTagsAndScreenshots() throws Exception {
        Intent intent = new Intent();
        intent.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), "com.cloud.game.cloudgame.activity.CloudGameMainActivity");
        Activity main = app.start(intent);
        AppRunner.waitForText(main, "王城守卫");
        // The home card is found by its game title and clicked through its nearest ancestor that
        // has a click listener.
        clickText(main.getWindow().getDecorView(), "王城守卫");
        Activity detail = app.follow(main);
        assertEquals("GameDetailActivity", detail.getClass().getSimpleName());
        AppRunner.waitForText(detail, "塔防经典，云端畅玩。云端运行，无需下载，点开即玩。");
        String text = AppRunner.visibleText(detail.getWindow().getDecorView());
        // The title, a tag and the instant-play label must all be on the page; on failure the
        // message is the whole visible text.
        assertTrue(text, text.contains("王城守卫") && text.contains("策略") && text.contains("秒玩"));
        com.cloud.game.cloudgame.widget.CustomImageGalleryN gallery = detail.findViewById(R.id.details_gallery);
        // The gallery holds two screenshots, so the preview opened below must page over the same
        // two.
        assertEquals(2, gallery.getAdapter().getCount());

        // the second screenshot opens the preview, paged there
        ((android.view.ViewGroup) gallery.getChildAt(0)).getChildAt(1).performClick();
        Activity preview = app.follow(detail);
        androidx.viewpager.widget.ViewPager pager = preview.findViewById(R.id.vp_game_detail_image_preview);
        assertEquals(2, pager.getAdapter().getCount());
        // Index 1 is the second screenshot, the one tapped, counting from zero.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theCoverPlaysTheGamesVideoInTheFullScreenDialog() throws Exception {
        Intent intent = new Intent();
        intent.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), "com.cloud.game.cloudgame.activity.GameDetailActivity");
        // The id extra alone opens the page directly, without going through the home screen.
        intent.putExtra("cloud_game_id", "g1001");
        Activity detail = app.start(intent);
        AppRunner.waitForText(detail, "星际远征");
        // The cover layer opens the video in a dialog, read back as the latest dialog after
        // idling.
        detail.findViewById(R.id.game_cover_layer).performClick();
        AppRunner.idle();
        android.app.Dialog player = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("video dialog shown", player != null && player.isShowing());
        // the player stand-in plays nothing: it answers the play request with a load failure
        assertTrue(player.findViewById(R.id.video_error_view).isShown());
        // With the error view shown, the dialog still shows the game's 秒玩 label.
        assertTrue(AppRunner.visibleText(player.getWindow().getDecorView()).contains("秒玩"));
    }

    @Test
    public void theShareButtonOpensTheSharePanelForTheGame() throws Exception {
        // QQ is offered once the share SDK set up at the app's start counts the share plugin in
        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        // Registering a package by this name makes the share target count as installed on the
        // package manager.
        qq.packageName = "com.tencent.mobileqq";
        qq.versionName = "8.9.0";
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Intent intent = new Intent();
        intent.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), "com.cloud.game.cloudgame.activity.GameDetailActivity");
        intent.putExtra("cloud_game_id", "g1002");
        Activity detail = app.start(intent);
        AppRunner.waitForText(detail, "王城守卫");
        detail.findViewById(R.id.iv_game_share).performClick();
        AppRunner.idle();
        android.app.Dialog panel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("share panel shown", panel != null && panel.isShowing());
        AppRunner.print("share panel", panel.getWindow().getDecorView());
        String text = AppRunner.visibleText(panel.getWindow().getDecorView());
        // Copy link and the installed target's label must both appear; on failure the message is
        // the panel's whole text.
        assertTrue(text, text.contains("复制链接") && text.contains("QQ"));
    }

    @Test
    public void theAlipayShareReplyPageHandsTheReplyOnAndCloses() {
        Intent reply = new Intent();
        reply.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), "com.velreren.video.apshare.ShareEntryActivity");
        // Started with no reply extras, the entry screen finishes during start.
        Activity entry = app.start(reply);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aGameThatIsMissingShowsTheErrorState() throws Exception {
        Intent intent = new Intent();
        intent.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), "com.cloud.game.cloudgame.activity.GameDetailActivity");
        intent.putExtra("cloud_game_id", "no-such-game");
        Activity detail = app.start(intent);
        // An id the server does not know ends in the 暂无内容 state.
        AppRunner.waitForText(detail, "暂无内容");
    }

    @Test
    public void aFailedLoadShowsTheErrorWhoseTapReloadsOnlyOnline() throws Exception {
        // nothing listens on port 9 here: the first request fails
        System.setProperty(com.cloud.game.cloudgame.config.ApiConfig.BASE_URL_PROPERTY, "http://127.0.0.1:9/api/");
        Intent intent = new Intent();
        intent.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), "com.cloud.game.cloudgame.activity.GameDetailActivity");
        intent.putExtra("cloud_game_id", "g1002");
        Activity detail = app.start(intent);
        AppRunner.waitForText(detail, "数据加载失败，点击重试");
        android.view.View error = detail.findViewById(R.id.loading_error_tips);
        // Climbs from the tip text to the view that carries the retry listener; the loop relies on
        // some ancestor having one.
        while (!error.hasOnClickListeners()) {
            error = (android.view.View) error.getParent();
        }

        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
                detail.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the tap only shows the toast and does not reload; the earlier
        // network info is kept so it can be restored.
        org.robolectric.Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        error.performClick();
        assertEquals("网络开了小差了？请重试。", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        org.robolectric.Shadows.shadowOf(connectivity).setActiveNetworkInfo(online);
        // Both the network and the base URL are restored before the second tap, so the reload can
        // reach the runner's server and show the description.
        System.setProperty(com.cloud.game.cloudgame.config.ApiConfig.BASE_URL_PROPERTY, app.server.baseUrl());
        error.performClick();
        AppRunner.waitForText(detail, "塔防经典，云端畅玩。云端运行，无需下载，点开即玩。");
    }

    /**
     * Depth-first search for a text view with exactly this text; the first one with a clickable
     * ancestor is clicked and ends the search, while one with none lets the search go on.
     */
    private static boolean clickText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            android.view.View clickable = view;
            while (clickable != null && !clickable.hasOnClickListeners()) {
                clickable = clickable.getParent() instanceof android.view.View ? (android.view.View) clickable.getParent() : null;
            }
            if (clickable != null) {
                clickable.performClick();
                return true;
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
