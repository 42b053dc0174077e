package org.velreren.video.router.adapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.router.router.ActivityRouter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDownloadRouteTest {

    /**
     * Captured when the instance is created, before the test overwrites the static field, so
     * tearDown can put the real value back.
     */
    private final String manufacturer = Build.MANUFACTURER;

    @Before
    public void setUp() {
        // The download pingbacks go to this machine (nothing listens on the discard port).
        System.setProperty(PingbackManager.COLLECTOR_BASE_PROPERTY, "http://127.0.0.1:9");
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        System.clearProperty(PingbackManager.COLLECTOR_BASE_PROPERTY);
    }

    /**
     * Builds a biz_id 6 registry for the given plugin. The app's name, package and download URL
     * sit in biz_extend_params. The on_shelf value "vivo#oppo" contains the manufacturer name the
     * test sets, and biz_statistics carries the block and rpage for the pingbacks.
     */
    private static String registry(String plugin) {
        return "{\"biz_id\":\"6\",\"biz_plugin\":\"" + plugin + "\",\"biz_params\":{\"biz_sub_id\":\"0\","
                + "\"biz_extend_params\":{\"appName\":\"Game\",\"appPackageName\":\"com.example.game\","
                + "\"appDownloadUrl\":\"http://dl.example/game.apk\",\"on_shelf\":\"vivo#oppo\"},"
                + "\"biz_statistics\":\"block=b1&rpage=home\"}}";
    }

    @Test
    public void appDownloadRegistryOpensTheOemStoreOfTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // Build.MANUFACTURER is a static final field, so it is changed by reflection rather than
        // through Robolectric config.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "vivo");
        // Server settings: send to the OEM store (2) on vivo devices ("v").
        SharedPreferencesFactory.set(app, "adinter_md", 2);
        SharedPreferencesFactory.set(app, "adinter_fc", "v");

        assertTrue(ActivityRouter.getInstance().start(app, registry("tv.pps.appstore")));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store is opened at the details page of the appPackageName taken from the registry's
        // biz_extend_params.
        assertEquals("market://details?id=com.example.game", store.getDataString());
        assertEquals("com.bbk.appstore", store.getPackage());
        // The game is recorded as downloading through the OEM store (downWay 2).
        assertEquals(2, new AdAppJump.AdAppJumpCable().getGameByPackageName("com.example.game").downWay);
    }
}
