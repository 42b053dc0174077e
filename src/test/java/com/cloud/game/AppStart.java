/*
 * Runs the app's cold start under Robolectric with native graphics: the launcher activity, the
 * privacy dialog, the storage permission and the splash, then the market switch and the main
 * screen's three tabs. Each test gets a fresh AppRunner, and tests that act as a new process first
 * reset static fields by reflection so no state kept from an earlier test in the JVM carries over.
 * The full run prints each screen's visible text and writes a PNG of the final screen, while
 * shorter runs stop at refusing privacy or storage or at a dialog's close button.
 */
package com.cloud.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cloud.game.app.R;
import com.cloud.game.cloudgame.activity.CloudGameMainActivity;
import com.cloud.game.cloudgame.widget.adapter.MainPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The app's start, run the way a user starts it: the application starts, the launcher activity
 * opens, the user agrees to the privacy dialog, grants storage, the splash counts down, installs
 * the "yungame" split and hands over to the market switch, which opens the main screen with its
 * Home, Category and Mine tabs filled from the game-centre server (a stand-in on 127.0.0.1).
 * Each screen's visible text is printed; the last screen is written to target/app-start.png.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Its server answers the start's requests and records their paths, which the first test checks
     * at the end.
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
    public void startReachesTheMainScreenWithItsTabs() throws Exception {
        // The launcher activity is the splash; the privacy dialog is shown on it first and read
        // back as the latest dialog.
        Activity splash = app.launchLauncher();
        AppRunner.print("splash", splash.getWindow().getDecorView());

        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull("privacy dialog shown", privacy);
        AppRunner.print("privacy dialog", privacy.getWindow().getDecorView());
        // The right button agrees; only after that does the splash ask for storage, which
        // grantStorage answers.
        privacy.findViewById(R.id.btn_common_dialog_right).performClick();

        grantStorage(splash);
        // One second of looper time is enough for the splash countdown here; idle then runs the
        // work its end posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRunner.idle();

        Activity market = app.follow(splash);
        assertEquals("com.cloud.game.cloudgame.activity.MarketSwitchActivity", market.getClass().getName());
        AppRunner.print("market switch", market.getWindow().getDecorView());

        Activity main = app.follow(market);
        assertTrue(main instanceof CloudGameMainActivity);
        ViewPager pager = ((CloudGameMainActivity) main).getViewPager();
        // Tab pages fill from the server after they are shown, so the text is awaited before
        // anything is asserted on it.
        AppRunner.waitForText(page(pager, 0), "星际远征");
        AppRunner.print("main / home tab", page(pager, 0));
        assertTrue(AppRunner.visibleText(page(pager, 0)).contains("热门推荐"));

        // Tab ids come from the yungame split's R, while the dialog button ids come from the base
        // app's R imported above.
        main.findViewById(com.cloud.game.app.yungame.R.id.tab_rank_lst).performClick();
        AppRunner.idle();
        // Category is at pager index 1 and Mine at 2; each click must move the pager before its
        // page is read.
        assertEquals(1, pager.getCurrentItem());
        AppRunner.waitForText(page(pager, 1), "竞速");
        AppRunner.print("main / category tab", page(pager, 1));

        main.findViewById(com.cloud.game.app.yungame.R.id.tab_user_center).performClick();
        AppRunner.idle();
        assertEquals(2, pager.getCurrentItem());
        AppRunner.print("main / mine tab", page(pager, 2));
        assertTrue(AppRunner.visibleText(page(pager, 2)).contains("登录 / 注册"));

        main.findViewById(com.cloud.game.app.yungame.R.id.tab_game_lst).performClick();
        AppRunner.idle();
        // Home is selected again before the screenshot; the build.dir property, when set, picks
        // the output folder, otherwise target.
        AppRunner.writePng(main, new File(System.getProperty("build.dir", "target"), "app-start.png"));
        // The start must have called the market switch endpoint on the server.
        assertTrue(app.server.requests().contains("/api/market/switch"));
    }

    @Test
    public void deviceIdsWaitUntilTheUserAgreesToThePrivacyDialog() throws Exception {
        // a new process: no consent kept from an earlier start in this JVM
        java.lang.reflect.Field kept = com.cloud.game.app.version.PrivacyConfig.class.getDeclaredField("licensed");
        kept.setAccessible(true);
        kept.set(null, false);
        app.launchLauncher();
        // Before agreeing the privacy API reports disabled, and the agree click alone turns it on.
        assertFalse(com.velreren.baselib.privacy.PrivacyApi.isEnabled());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_right).performClick();
        assertTrue(com.velreren.baselib.privacy.PrivacyApi.isEnabled());
    }

    @Test
    public void aNewProcessWithTheSplitInstalledGoesOnToTheMarketSwitch() throws Exception {
        // The yungame module is installed first through the split-install manager, and idling lets
        // the install finish.
        com.google.android.play.core.splitinstall.SplitInstallManagerFactory.create(RuntimeEnvironment.getApplication())
                .startInstall(com.google.android.play.core.splitinstall.SplitInstallRequest.newBuilder().addModule("yungame").build());
        AppRunner.idle();
        // a new process: the helper holds no manager yet, while the split stays installed
        java.lang.reflect.Field helper = com.cloud.game.app.SplitInstallHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        // Clearing the helper singleton makes the launcher start without a manager while the split
        // is already installed.
        helper.set(null, null);

        Activity splash = app.launchLauncher();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_right).performClick();
        grantStorage(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRunner.idle();
        assertEquals("com.cloud.game.cloudgame.activity.MarketSwitchActivity", app.follow(splash).getClass().getName());
    }

    @Test
    public void aDialogKeepsTheCloseButtonStateAskedBeforeItShows() {
        Activity splash = app.launchLauncher();
        // setCloseVisible is called before show, when the dialog's views may not exist yet; the
        // asked state must still hold once it is shown.
        com.cloud.game.app.dialog.CommonDialog dialog = com.cloud.game.app.dialog.CommonDialog.create(splash).setCloseVisible(true);
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_common_dialog_close).getVisibility());
    }

    @Test
    public void refusingPrivacyShowsTheExitDialogAndExitLeaves() {
        Activity splash = app.launchLauncher();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The left button refuses; the exit dialog that follows must be a different dialog object
        // and be showing.
        privacy.findViewById(R.id.btn_common_dialog_left).performClick();
        AppRunner.idle();

        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit != privacy && exit.isShowing());
        String text = AppRunner.visibleText(exit.getWindow().getDecorView());
        assertTrue(text, text.contains("不同意将无法使用我们的产品和服务"));
        // Its left button exits: the splash finishes and the license checker still reports
        // unlicensed, so refusing records no consent.
        exit.findViewById(R.id.btn_common_dialog_left).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(org.velreren.context.license.LicenseChecker.isLicensed());
    }

    @Test
    public void refusingStorageKeepsTheSplashWithItsToast() {
        Activity splash = app.launchLauncher();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_right).performClick();

        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Both results are denied, with the same request code 1 that grantStorage uses for a
        // grant.
        splash.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Two seconds is longer than the one second that is enough on the granted path, so a
        // countdown that went on despite the denial would have moved on by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("请授权应用使用存储权限~", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        // Every activity the splash started is drained; none may be the market switch, while
        // intents with no component pass.
        for (Intent started = AppRunner.nextStarted(splash); started != null; started = AppRunner.nextStarted(splash)) {
            assertFalse(String.valueOf(started.getComponent()), started.getComponent() != null
                    && started.getComponent().getClassName().endsWith("MarketSwitchActivity"));
        }
    }

    /**
     * The permissions are granted on the application before the result is delivered, so a
     * permission check made from the callback also sees them granted.
     */
    private static void grantStorage(Activity splash) {
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    /** The view of the main screen's tab page at the position. */
    private static View page(ViewPager pager, int position) {
        Fragment fragment = ((MainPagerAdapter) pager.getAdapter()).getItem(position);
        return fragment.getView();
    }
}
