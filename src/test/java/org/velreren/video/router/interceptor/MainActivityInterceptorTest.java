package org.velreren.video.router.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.video.router.intent.QYIntent;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityInterceptorTest {

    @Test
    public void mainPageRoutesGetNewTaskAndClearTopOthersStayAsTheyAre() {
        Context context = RuntimeEnvironment.getApplication();
        MainActivityInterceptor interceptor = new MainActivityInterceptor();
        int both = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;

        QYIntent router = new QYIntent("iqiyi://router/main_page").withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The interceptor answers false for the main page while still changing the flags.
        assertFalse(interceptor.interceptor(context, router));
        // SINGLE_TOP, set before the call, survives, so the two flags are added to the existing
        // ones rather than replacing them.
        assertEquals(both | Intent.FLAG_ACTIVITY_SINGLE_TOP, router.getFlags());

        QYIntent mobile = new QYIntent("iqiyi://mobile/home");
        interceptor.interceptor(context, mobile);
        // A QYIntent with no flags set ends with exactly the two added ones.
        assertEquals(both, mobile.getFlags());

        QYIntent game = new QYIntent("iqiyi://router/qiyicloudgame/gameplay");
        interceptor.interceptor(context, game);
        // The cloud-game play route is not a main-page route, so its flags stay at 0.
        assertEquals(0, game.getFlags());
    }
}
