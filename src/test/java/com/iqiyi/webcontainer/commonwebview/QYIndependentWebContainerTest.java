/*
 * Checks that the iqiyi router path for the independent web container starts
 * QYIndependentWebContainer with a configuration carried in the _$$_navigation parameter. Setting
 * up that activity installs WebDependentDelegateImpl on DelegateManager and loads the configured
 * URL. tearDown clears the delegate, which lives on a singleton.
 */
package com.iqiyi.webcontainer.commonwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.webcontainer.business.WebViewConfigConverter;
import com.iqiyi.webcontainer.delegate.DelegateManager;
import com.iqiyi.webcontainer.delegate.impl.WebDependentDelegateImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

@RunWith(RobolectricTestRunner.class)
public class QYIndependentWebContainerTest {

    @After
    public void tearDown() {
        // Without this the delegate installed during setup would stay on the singleton for later
        // tests.
        DelegateManager.getInstance().clearDependentDelegate();
    }

    @Test
    public void routeOpensThePageWithTheAppDelegate() {
        ActivityRouter.getInstance().init(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QYIntent intent = new QYIntent("iqiyi://router/qy_independent_web_container");
        // The configuration is converted to the common form and travels under _$$_navigation.
        intent.withParams("_$$_navigation", WebViewConfigConverter.toCommonConfiguration(
                new WebViewConfiguration.Builder().setLoadUrl("http://127.0.0.1/independent.html").build()));

        // The router resolves the iqiyi route to an activity and starts it from the caller.
        ActivityRouter.getInstance().start(caller, intent);

        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(QYIndependentWebContainer.class.getName(), started.getComponent().getClassName());
        QYIndependentWebContainer page = Robolectric.buildActivity(QYIndependentWebContainer.class, started).setup().get();
        // Nothing in the test sets the delegate, so its presence shows the container installed it
        // during setup.
        assertTrue(DelegateManager.getInstance().dependentDelegate instanceof WebDependentDelegateImpl);
        String loaded = Shadows.shadowOf(page.getWebContainerView().getWebview()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1/independent.html"));
    }
}
