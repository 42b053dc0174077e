package com.cloud.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cloud.game.app.version.PreferenceStore;
import com.cloud.game.cloudgame.activity.CloudGameMainActivity;
import com.cloud.game.cloudgame.config.ApiConfig;
import com.cloud.game.stub.GameCenterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.pingback.PingbackManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
    private GameCenterServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new GameCenterServer();
        server.start();
        System.setProperty(ApiConfig.BASE_URL_PROPERTY, server.baseUrl());
        PingbackManager.setCollectorBaseUrl(server.rootUrl());
        PreferenceStore.InstanceCache.instances.clear();
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        System.clearProperty(ApiConfig.BASE_URL_PROPERTY);
        server.stop();
    }

    @Test
    public void startReachesTheMainScreenWithItsTabs() throws Exception {
        Activity splash = launchLauncher();
        print("splash", splash);

        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull("privacy dialog shown", privacy);
        print("privacy dialog", privacy.getWindow().getDecorView());
        privacy.findViewById(com.cloud.game.app.R.id.btn_common_dialog_right).performClick();

        grantStorage(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();

        Activity market = follow(splash);
        assertEquals("com.cloud.game.cloudgame.activity.MarketSwitchActivity", market.getClass().getName());
        print("market switch", market);

        Activity main = follow(market);
        assertTrue(main instanceof CloudGameMainActivity);
        waitForText(main, "星际远征");
        print("main / home tab", main);
        assertTrue(visibleText(main.getWindow().getDecorView()).contains("热门推荐"));

        ViewPager pager = ((CloudGameMainActivity) main).getViewPager();
        main.findViewById(com.cloud.game.app.yungame.R.id.tab_rank_lst).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        waitForText(main, "竞速");
        print("main / category tab", main);

        main.findViewById(com.cloud.game.app.yungame.R.id.tab_user_center).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        print("main / mine tab", main);

        main.findViewById(com.cloud.game.app.yungame.R.id.tab_game_lst).performClick();
        idle();
        writePng(main, new File(System.getProperty("build.dir", "target"), "app-start.png"));
        assertTrue(server.requests().contains("/api/home"));
    }

    @Test
    public void refusingPrivacyShowsTheExitDialogAndExitLeaves() {
        Activity splash = launchLauncher();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(com.cloud.game.app.R.id.btn_common_dialog_left).performClick();
        idle();

        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit != privacy && exit.isShowing());
        String text = visibleText(exit.getWindow().getDecorView());
        assertTrue(text, text.contains("不同意将无法使用我们的产品和服务"));
        exit.findViewById(com.cloud.game.app.R.id.btn_common_dialog_left).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingStorageKeepsTheSplashWithItsToast() {
        Activity splash = launchLauncher();
        ShadowDialog.getLatestDialog().findViewById(com.cloud.game.app.R.id.btn_common_dialog_right).performClick();

        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        splash.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("请授权应用使用存储权限~", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    // ---- the way Android runs the app ----

    private Activity launchLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("launcher activity declared", launch);
        return start(launch);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.add(controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the activity the given one started, as Android would. */
    private Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        return start(next);
    }

    private void grantStorage(Activity splash) {
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the server's answers arrive (they come on OkHttp's threads and post to the main thread). */
    private static void waitForText(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            if (visibleText(activity.getWindow().getDecorView()).contains(text)) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName() + ": "
                + visibleText(activity.getWindow().getDecorView()));
    }

    private static void print(String screen, Activity activity) {
        print(screen, activity.getWindow().getDecorView());
    }

    private static void print(String screen, View root) {
        System.out.println("== " + screen + " ==\n" + visibleText(root));
    }

    static String visibleText(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static void writePng(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== last screen written to " + file.getAbsolutePath());
    }
}
