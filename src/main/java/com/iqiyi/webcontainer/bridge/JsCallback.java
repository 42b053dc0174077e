/*
 * Sends a native handler's result back to the page that called it. Each instance keeps the
 * caller's callback handle and function name and holds the view only weakly, so a result that
 * arrives after the view is gone is dropped with a false return. Results are wrapped as a JSON
 * object with status, handle and result fields, then run as a script on the view's thread that
 * calls the page's global invoke function only if it exists.
 */
package com.iqiyi.webcontainer.bridge;

import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

import com.iqiyi.webcontainer.conf.DebugTools;
import com.iqiyi.webcontainer.conf.WebContainerTracer;
import com.velreren.baselib.utils.StringUtils;

public class JsCallback {
    private int callbackHandle = 0;
    /**
     * Stays null when built with a null view, which makes every send return false.
     */
    private WeakReference<CoreWebView> webViewRef = null;
    private String funcName = null; //function name

    public JsCallback(final CoreWebView webView, int callbackHandle, String funcName) {
        this.callbackHandle = callbackHandle;
        this.funcName = funcName;
        if (webView != null) {
            this.webViewRef = new WeakReference<CoreWebView>(webView);
        }
    }

    /**
     * @param response: Json object.
     * @param status: success or not
     * @return: Returns TRUE when send successful.
     */
    public boolean sendResult(JSONObject response, boolean status) {
        if (this.webViewRef == null) {
            return false;
        }

        // The view may have been collected since the call began; false tells the handler nothing
        // was delivered.
        final CoreWebView webView = this.webViewRef.get();
        if (webView == null) {
            return false;
        }

        JSONObject result = new JSONObject();
        try {
            result.put("status", status);
            result.put("handle", this.callbackHandle);
            // A null response leaves out the result key, since JSONObject.put removes a key given
            // a null value.
            result.put("result", response);
            if(DebugTools.getInstance().isDebugging()) {
                DebugTools.getInstance().sendCallbackResult(result.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebContainerTracer.traceResult(this.funcName+"_RESULT", result.toString());
        DebugLog.log("QYWebviewCoreCallback", StringUtils.isEmpty(this.funcName)?"":this.funcName+",    "+result.toString());
        // For a response {"ok":1} with status true and handle 3, the page's invoke receives an
        // object with status true, handle 3 and result {"ok":1}.
        final String script = "javascript:if (QIYI&&QIYI.invoke) QIYI.invoke(" + result.toString() + ");";
        // Posting moves the script onto the view's UI thread, where WebView methods must run.
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.loadUrl(script);
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        });
        // true means the script was queued, not that the page handled it.
        return true;
    }

    public boolean sendResultEvaluate(JSONObject response, boolean status) {
        if (this.webViewRef == null) {
            return false;
        }

        final CoreWebView webView = this.webViewRef.get();
        if (webView == null) {
            return false;
        }

        JSONObject result = new JSONObject();
        try {
            result.put("status", status);
            result.put("handle", this.callbackHandle);
            result.put("result", response);
            if(DebugTools.getInstance().isDebugging()) {
                DebugTools.getInstance().sendCallbackResult(result.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebContainerTracer.traceResult(this.funcName+"_RESULT", result.toString());
        final String script = "javascript:if (QIYI&&QIYI.invoke) QIYI.invoke(" + result.toString() + ");";
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // evaluateJavascript is used from KitKat on; older versions fall back to
                        // loadUrl with the same script.
                        webView.evaluateJavascript(script, null);
                    } else {
                        webView.loadUrl(script);
                    }
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        });
        return true;
    }

    public boolean sendResultMap(HashMap response, boolean status) {
        // Wraps the map as a JSONObject and sends it through sendResult, so delivery uses loadUrl.
        return  sendResult(new JSONObject(response), status);
    }
}
