/*
 * Checks how the container's CustomWebViewClient treats link clicks: an http link is left to the
 * WebView, a custom scheme with an installed handler opens that app with a VIEW intent, and a
 * scheme with no handler is swallowed. The container is built straight from an intent carrying the
 * configuration.
 */
package com.iqiyi.webcontainer.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.iqiyi.webcontainer.business.WebViewConfigConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewClientTest {

    @Test
    public void webLinksStayInThePageAndAppLinksGoToTheAppThatTakesThem() {
        // Built directly with the _$$_navigation extra rather than through the router.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QYWebContainer.class);
        intent.putExtra("_$$_navigation", WebViewConfigConverter.toCommonConfiguration(
                new WebViewConfiguration.Builder().setLoadUrl("http://127.0.0.1/links.html").build()));
        QYWebContainer page = Robolectric.buildActivity(QYWebContainer.class, intent).setup().get();
        WebView webView = page.getWebContainerView().getWebview();
        CustomWebViewClient client = page.getWebContainerView().getWebViewClient();

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.chat";
        app.activityInfo.name = "com.example.chat.Entry";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("chatapp://open/1")).addCategory(Intent.CATEGORY_BROWSABLE), app);

        // false lets the WebView load the http link itself, and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/next.html"));
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());

        // true means the client handled the URL by starting the app with a VIEW intent on the same
        // URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "chatapp://open/1"));
        Intent jump = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jump.getAction());
        assertEquals("chatapp://open/1", jump.getDataString());

        // An unresolvable scheme still returns true, so the WebView does not load it, yet nothing
        // is started.
        assertTrue(client.shouldOverrideUrlLoading(webView, "noapp://open/2"));
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
    }
}
