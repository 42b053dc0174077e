package org.velreren.pluginlibrary.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginWebviewClientTest {

    @Test
    public void servesAppAssetsAndLeavesOtherUrls() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        PluginWebviewClient client = new PluginWebviewClient();

        WebResourceResponse asset = client.shouldInterceptRequest(webView, "file:///android_asset/spin_loading.json");
        assertNotNull(asset);
        // Reads only the first byte; the JSON asset is expected to open with a brace.
        assertEquals('{', (char) asset.getData().read());

        assertNull(client.shouldInterceptRequest(webView, "file:///android_asset/none.html"));
        assertNull(client.shouldInterceptRequest(webView, "http://127.0.0.1/page.html"));
    }
}
