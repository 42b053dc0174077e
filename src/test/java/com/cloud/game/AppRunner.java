package com.cloud.game;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloud.game.app.version.PreferenceStore;
import com.cloud.game.cloudgame.config.ApiConfig;
import com.cloud.game.stub.GameCenterServer;
import com.velreren.xlog.QyXlog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app the way Android does, for the tests: the game-centre server stand-in on
 * 127.0.0.1 with the app's settings pointed at it, activities started from the intents the app
 * sends, the main looper run until the server's answers are shown.
 */
class AppRunner {
    final GameCenterServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    AppRunner() throws Exception {
        server = new GameCenterServer();
        server.start();
        System.setProperty(ApiConfig.BASE_URL_PROPERTY, server.baseUrl());
        System.setProperty("pingback.collector.base", server.rootUrl());
        PreferenceStore.InstanceCache.instances.clear();
    }

    void stop() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        System.clearProperty(ApiConfig.BASE_URL_PROPERTY);
        System.clearProperty("pingback.collector.base");
        server.stop();
        // CloudApplication started the log; later tests in this JVM expect it stopped.
        QyXlog.deinit();
    }

    /** Opens the activity Android opens for the app's launcher icon. */
    Activity launchLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("launcher activity declared", launch);
        return start(launch);
    }

    /** Starts the activity an intent names (explicitly, or through the manifest's filters). */
    @SuppressWarnings("unchecked")
    Activity start(Intent intent) {
        String className = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.add(controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the given one (or the app) started, as an intent. */
    static Intent nextStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    /** Opens the activity the given one started, as Android would. */
    Activity follow(Activity from) {
        Intent next = nextStarted(from);
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        return start(next);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the server's answers arrive (they come on OkHttp's threads and post to the main thread). */
    static void waitForText(View root, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            if (visibleText(root).contains(text)) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no \"" + text + "\" in: " + visibleText(root));
    }

    static void waitForText(Activity activity, String text) throws InterruptedException {
        waitForText(activity.getWindow().getDecorView(), text);
    }

    static void print(String screen, View root) {
        System.out.println("== " + screen + " ==\n" + visibleText(root));
    }

    static String visibleText(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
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

    static void writePng(Activity activity, File file) throws Exception {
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
