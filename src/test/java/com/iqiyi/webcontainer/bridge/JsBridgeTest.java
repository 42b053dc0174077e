/*
 * Exercises the JsBridge object that WebCorePanel installs on its WebView under the interface name
 * __$$$_native_call_. A JSON call string naming func, callback_handle and arguments is routed
 * through NativeCallRegistry to the registered handler, which gets the activity, the panel and the
 * arguments, and the handler's result returns to the page as a javascript: URL. setUp clears the
 * test function's handlers so each test registers its own.
 */
package com.iqiyi.webcontainer.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private Activity activity;
    private WebCorePanel panel;

    @Before
    public void setUp() {
        // NativeCallRegistry is a singleton, so a handler registered by an earlier test would
        // still fire without this.
        NativeCallRegistry.getInstance().clearHandlers("JSBRIDGE_TEST_ECHO");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        panel = new WebCorePanel(activity);
        activity.setContentView(panel);
    }

    private JsBridge pageBridge() {
        WebView webView = panel.getWebview();
        // Fetches the object the panel registered as a JavaScript interface, the same one the
        // page's script calls.
        return (JsBridge) Shadows.shadowOf(webView).getJavascriptInterface("__$$$_native_call_");
    }

    @Test
    public void pageCallReachesHandlerAndResultGoesBackToPage() throws Exception {
        final List<Object[]> calls = new ArrayList<>();
        NativeCallRegistry.getInstance().register("JSBRIDGE_TEST_ECHO", new NativeCallRegistry.NativeCallHandler() {
            @Override
            public void handle(Activity host, WebCorePanel corePanel, JSONObject params, JsCallback callback) {
                calls.add(new Object[]{host, corePanel, params});
                try {
                    callback.sendResult(new JSONObject().put("echo", params.optString("text")), true);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });

        pageBridge().invoke("{\"func\":\"JSBRIDGE_TEST_ECHO\",\"callback_handle\":7,\"arguments\":{\"text\":\"hi\"}}");
        // Runs any work the bridge posted to the main thread before the assertions.
        ShadowLooper.idleMainLooper();

        assertEquals(1, calls.size());
        assertSame(activity, calls.get(0)[0]);
        assertSame(panel, calls.get(0)[1]);
        assertEquals("hi", ((JSONObject) calls.get(0)[2]).getString("text"));
        String script = Shadows.shadowOf(panel.getWebview()).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:if (QIYI&&QIYI.invoke) QIYI.invoke("));
        // The result JSON lies between invoke( (7 characters) and the last );, so javascript:if
        // (QIYI&&QIYI.invoke) QIYI.invoke({...}); yields {...}.
        JSONObject result = new JSONObject(script.substring(script.indexOf("invoke(") + 7, script.lastIndexOf(");")));
        assertTrue(result.getBoolean("status"));
        // The handle echoes the call's callback_handle, which is how the page matches the result
        // to its call.
        assertEquals(7, result.getInt("handle"));
        assertEquals("hi", result.getJSONObject("result").getString("echo"));
    }

    @Test
    public void unknownOrMissingFunctionRunsNothing() {
        final List<String> calls = new ArrayList<>();
        NativeCallRegistry.getInstance().register("JSBRIDGE_TEST_ECHO", new NativeCallRegistry.NativeCallHandler() {
            @Override
            public void handle(Activity host, WebCorePanel corePanel, JSONObject params, JsCallback callback) {
                calls.add("called");
            }
        });

        // An unregistered func, a call with no func, text that is not JSON and null each return
        // without reaching the handler or throwing.
        pageBridge().invoke("{\"func\":\"JSBRIDGE_TEST_OTHER\",\"callback_handle\":1}");
        pageBridge().invoke("{\"callback_handle\":1}");
        pageBridge().invoke("not json");
        pageBridge().invoke(null);

        assertTrue(calls.isEmpty());
    }
}
