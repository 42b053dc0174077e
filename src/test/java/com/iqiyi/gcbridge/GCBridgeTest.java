/*
 * Exercises GCBridge routing. An invoke call picks a registered handler by name, then that
 * handler's method, and the bridge answers the page by evaluating JavaScript on the web view. The
 * three calls cover a successful method, an unknown method, and an unknown handler name.
 */
package com.iqiyi.gcbridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.iqiyi.gcbridge.common.CommonBridgeHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A game-centre page calls the bridge the way the app's web view sets it up.
 */
@RunWith(RobolectricTestRunner.class)
public class GCBridgeTest {

    @Test
    public void pageCall_runsTheHandlerAndAnswersThePage() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WebView webView = new WebView(activity);
        GCBridge.enabled = true;
        GCBridge bridge = new GCBridge(webView, webView.getClass());
        bridge.registerHandler(new CommonBridgeHandler(activity,
                (method, params) -> "login".equals(method) ? "{\"code\":\"A00000\",\"data\":{\"from\":\""
                        + params.optString("from") + "\"}}" : null));

        // The first call comes from a separate thread, as a page's script call would. join() waits
        // for it, and idling the main looper then runs the posted JavaScript answer.
        Thread js = new Thread(() -> bridge.invoke("common", "login", "{\"from\":\"h5\"}", "cb1"));
        js.start();
        js.join();
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        // The answer must name callback cb1 and carry the handler's JSON as an escaped string, so
        // its quotes appear as backslash-quote.
        assertTrue(answer, answer.contains("onResult(\"cb1\"") && answer.contains("\\\"from\\\":\\\"h5\\\""));

        // The handler returns null for any method other than login; the page is then told the
        // method is unknown.
        bridge.invoke("common", "pay", "{}", "cb2");
        shadowOf(Looper.getMainLooper()).idle();
        answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("unknown method pay"));

        // No handler is registered under "other", so the answer reports a missing handler instead
        // of calling one.
        bridge.invoke("other", "x", "", "cb3");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("no handler other"));
    }
}
