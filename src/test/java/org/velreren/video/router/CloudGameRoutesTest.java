/*
 * Boots CloudApplication under Robolectric so that its startup fills the route table. It then
 * feeds ActivityRouter a route URL and two registry JSON strings. For each one, it checks which
 * activity class the started intent names and what extras and flags it carries. Intents are read
 * back one by one from the shadow application's queue of started activities, so each route is
 * checked right after it is started.
 */
package org.velreren.video.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cloud.game.CloudApplication;
import com.velreren.xlog.QyXlog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.video.router.router.ActivityRouter;

/** The route table the app's start sets up: cloud-game route URLs and registry ids open their pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudApplication.class)
public class CloudGameRoutesTest {

    @After
    public void tearDown() {
        // CloudApplication started the log; later tests in this JVM expect it stopped.
        QyXlog.deinit();
    }

    /**
     * Fails with the URL as the message if the router reports no match. Otherwise it takes the
     * oldest not-yet-read started intent, which is null when nothing was started.
     */
    private static Intent routed(Application app, String url) {
        assertTrue(url, ActivityRouter.getInstance().start(app, url));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void routeUrlsAndRegistryIdsReachTheCloudGamePages() {
        Application app = RuntimeEnvironment.getApplication();

        // The game_id query parameter of the route URL arrives as a string extra of the same name.
        Intent queue = routed(app, "iqiyi://router/qiyicloudgame/gamequeue?game_id=g1001");
        assertEquals("com.iqiyi.cloudgame.activity.GameQueueActivity", queue.getComponent().getClassName());
        assertEquals("g1001", queue.getStringExtra("game_id"));

        String play = "{\"biz_id\":\"124\",\"biz_params\":{\"biz_sub_id\":\"202\"}}";
        // biz_id 124 with biz_sub_id 202 opens the play page, and the whole registry JSON is
        // handed over unchanged under KEY_REG.
        Intent game = routed(app, play);
        assertEquals("com.iqiyi.cloudgame.activity.GamePlayActivity", game.getComponent().getClassName());
        assertEquals(play, game.getStringExtra(ActivityRouter.KEY_REG));

        Intent entry = routed(app, "{\"biz_id\":\"124\",\"biz_params\":{\"biz_sub_id\":\"1\"}}");
        assertEquals("com.velreren.video.cloudgame.app.CloudGameInstaller", entry.getComponent().getClassName());
        // Only the NEW_TASK bit is tested, since the start comes from the Application context
        // rather than an Activity.
        assertTrue((entry.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
