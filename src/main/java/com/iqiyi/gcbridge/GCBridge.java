/*
 * Exposes itself to the page as GCBridge only when the static enabled flag is true at
 * construction. invoke arrives on the WebView's JavaScript thread and posts to the main looper, so
 * the handler lookup, handle and evaluateJavascript all run on the main thread. Handlers are keyed
 * by getName, so a second handler with the same name replaces the first. An unknown handler or
 * unparsable params comes back as a JSON object with code and msg, through the same onResult path
 * as a normal result.
 */
package com.iqiyi.gcbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game centre's JS bridge. A page calls
 * {@code window.GCBridge.invoke(handler, method, paramsJson, callbackId)}; the registered handler
 * of that name runs the method, and the result comes back through
 * {@code window.GCBridge.onResult(callbackId, result)}. When the page has loaded, the page gets the
 * event "GCBridgeReady".
 */
public class GCBridge {
    /**
     * Read at construction and in notifyPageFinished, so changing it later affects the ready event
     * but not whether an existing bridge was exposed.
     */
    public static boolean enabled = false;
    static final String JS_NAME = "GCBridge";

    private final WebView webView;
    private final String hostName;
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GCBridge(WebView webView, Class<?> hostClass) {
        this.webView = webView;
        this.hostName = hostClass.getSimpleName();
        if (enabled) {
            webView.addJavascriptInterface(this, JS_NAME);
        }
    }

    public void registerHandler(BridgeHandler handler) {
        handlers.put(handler.getName(), handler);
    }

    @JavascriptInterface
    public void invoke(final String handlerName, final String method, final String params, final String callbackId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BridgeHandler handler = handlers.get(handlerName);
                String result;
                if (handler == null) {
                    result = error("no handler " + handlerName + " in " + hostName);
                } else {
                    try {
                        // Null or empty params become an empty JSONObject, so handlers never
                        // receive null params.
                        result = handler.handle(method, params == null || params.isEmpty()
                                ? new JSONObject() : new JSONObject(params));
                    } catch (JSONException e) {
                        result = error("bad params: " + e.getMessage());
                    }
                }
                // Without a callbackId the method still runs, but its result is dropped. Both
                // values are quoted into JS string literals, and the leading window check keeps
                // the call harmless when the page has no GCBridge object.
                if (callbackId != null) {
                    webView.evaluateJavascript("window." + JS_NAME + " && window." + JS_NAME + ".onResult("
                            + JSONObject.quote(callbackId) + "," + JSONObject.quote(result) + ")", null);
                }
            }
        });
    }

    private static String error(String message) {
        try {
            // Builds the error object with code E00001; "{}" is returned only if building it
            // throws.
            return new JSONObject().put("code", "E00001").put("msg", message).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public void notifyPageFinished(String url) {
        if (enabled) {
            // The page URL is quoted into the event's detail.
            webView.evaluateJavascript("document.dispatchEvent(new CustomEvent('GCBridgeReady',{detail:"
                    + JSONObject.quote(url) + "}))", null);
        }
    }

    public void destroy() {
        handlers.clear();
        webView.removeJavascriptInterface(JS_NAME);
    }
}
