/*
 * Checks that openOnlineServiceDefault, given a key and a URL, starts CommonOnLineServiceActivity,
 * and that the activity built from that intent loads the URL in its web panel.
 */
package com.iqiyi.webcontainer.commonwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.webcontainer.business.CommonWebViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.video.router.router.ActivityRouter;

@RunWith(RobolectricTestRunner.class)
public class CommonOnLineServiceActivityTest {

    @Test
    public void onlineServiceOpensTheServicePage() {
        // The router singleton gets the application before the helper starts the activity.
        ActivityRouter.getInstance().init(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        CommonWebViewHelper.getInstance().openOnlineServiceDefault(caller, "ONLINE_SERVICE_URL", "http://127.0.0.1/service.html");

        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(CommonOnLineServiceActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is replayed so the activity reads the same extras the helper put in.
        CommonOnLineServiceActivity page = Robolectric.buildActivity(CommonOnLineServiceActivity.class, started).setup().get();
        String loaded = Shadows.shadowOf(page.getWebViewCorePanel().getWebview()).getLastLoadedUrl();
        // startsWith lets parameters follow the URL without failing the check.
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1/service.html"));
    }
}
