/*
 * Checks that openWebViewSimple starts QYWebContainer and that the container built from that
 * intent loads the configured URL, shows its title bar and uses a TitleBarMenu as its delegate.
 */
package com.iqiyi.webcontainer.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.iqiyi.webcontainer.business.CommonWebViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.video.router.router.ActivityRouter;

@RunWith(RobolectricTestRunner.class)
public class QYWebContainerTest {

    @Test
    public void openWebViewLoadsThePageInTheContainer() {
        ActivityRouter.getInstance().init(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewConfiguration conf = new WebViewConfiguration.Builder()
                .setLoadUrl("http://127.0.0.1/help.html")
                .build();

        CommonWebViewHelper.getInstance().openWebViewSimple(caller, conf);

        // The caller's started intent is the only link between the helper and the container under
        // test.
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(QYWebContainer.class.getName(), started.getComponent().getClassName());
        QYWebContainer page = Robolectric.buildActivity(QYWebContainer.class, started).setup().get();

        WebView webView = page.getWebContainerView().getWebview();
        String loaded = Shadows.shadowOf(webView).getLastLoadedUrl();
        // startsWith lets parameters follow the URL without failing the check.
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1/help.html"));
        // A configuration giving only a URL still shows the title bar.
        assertEquals(View.VISIBLE, page.getTitleBar().getVisibility());
        assertTrue(page.delegate instanceof com.iqiyi.webcontainer.view.TitleBarMenu);
    }
}
