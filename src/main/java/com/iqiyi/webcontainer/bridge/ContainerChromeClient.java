/*
 * Routes WebView chrome callbacks for a CoreWebView. Console messages either feed an active debug
 * session or, in a debuggable app, can start one. Progress and title changes are forwarded to the
 * view's bridge panel when both are set. The destroy, activity-result and permission-result hooks
 * do nothing here.
 */
package com.iqiyi.webcontainer.bridge;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

import com.iqiyi.webcontainer.conf.DebugTools;
import com.iqiyi.webcontainer.conf.DebugToolsLauncher;

/**
 * The W3C chrome event module.
 */
public class ContainerChromeClient extends WebChromeClient {
    public CoreWebView webView = null;
    public static String logTag = "com.iqiyi.webcontainer.h.h";

    public void onDestroyView(){

    }
    public ContainerChromeClient(CoreWebView webView) {
        this.webView = webView;
    }

    public void onActivityResult(int RequestCode, int ResultCode, Intent data){

    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults){

    }

    @Deprecated
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        handleConsoleMessage(message);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage)
    {
        // Returning false after handling lets the WebView keep its default console logging.
        handleConsoleMessage(consoleMessage.message());

        return false;
    }

    private void handleConsoleMessage(String message)
    {
        // An active debug session takes every console message; only when none is running is a
        // message checked as a request to open one.
        if(DebugTools.getInstance().isDebugging()) {
            DebugTools.getInstance().sendConsoleMessage(message);
        } else if(null != message && message.contains("IQIYIMobileContainerDebugTools") && isDebuggableApp()) {
            try {
                // The message must be a JSON object carrying "url" and "id"; optString gives an
                // empty string for a missing key, so connect may get empty values, and text that
                // is not JSON is logged and ignored.
                JSONObject jsonObject = new JSONObject(message);
                String ip = jsonObject.optString("url");
                String id = jsonObject.optString("id");
                DebugTools.connect(ip, id, webView);
                DebugToolsLauncher.start();
            } catch (JSONException e) {
                DebugLog.e(logTag, "Init debug tools error", e);
            }
        }
    }

    private boolean isDebuggableApp() {
        // Tests the FLAG_DEBUGGABLE bit of the host app's manifest flags, so builds without that
        // flag never start debug tools from page text.
        return webView != null && webView.getContext() != null
                && (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        DebugLog.e("onprogress",newProgress+"");
        super.onProgressChanged(view, newProgress);
        if(webView!=null&&webView.bridge!=null){
            webView.bridge.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The page title is what reaches onUrlChanged, not the URL.
        if(webView!=null&&webView.bridge!=null){
            webView.bridge.onUrlChanged(title);
        }
    }
}
