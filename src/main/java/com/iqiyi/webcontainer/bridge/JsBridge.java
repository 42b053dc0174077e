/*
 * Takes calls from page script as a JSON string, reads the function name, callback handle and
 * argument object, and dispatches to every handler registered under that name in
 * NativeCallRegistry. Each named call is recorded with the shared bridge when one exists, then
 * traced and logged. When the host is the container activity and neither the bridge nor its
 * configuration allows added scripts, only whitelisted functions or names the bridge accepts
 * through isSameUrl get through.
 */
package com.iqiyi.webcontainer.bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.iqiyi.webcontainer.filter.UrlFilter;
import com.iqiyi.webcontainer.conf.WebContainerTracer;
import com.iqiyi.webcontainer.delegate.DelegateManager;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.velreren.baselib.utils.StringUtils;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * The JS bridge module.
 */
public class JsBridge {
    private static String TAG = "k";
    private Context context = null;
    private CoreWebView webView = null;
    private BridgeRegistry bridgerBundle = null;

    public JsBridge(Context context, CoreWebView webView) throws Exception {
        this.context = context;
        this.webView = webView;

        if (this.context == null || this.webView == null) {
            // Throws rather than allow a bridge without a context or view; CoreWebView catches
            // this during setup.
            throw (new Exception("null arguments!!!"));
        }
    }

    public void setBridgerBundle(BridgeRegistry bundle) {
        this.bridgerBundle = bundle;
    }

    @JavascriptInterface
    public void invoke(String params) {
        if (params == null) {
            return;
        }
        if (this.webView == null) {
            return;
        }

        JSONObject args = null;

        try {
            // Malformed JSON leaves args null, so funcName stays null and the call returns right
            // after tracing.
            args = new JSONObject(params);
        } catch (JSONException e) {
        }

        String funcName = null;
        int callbackHandle = 0;
        JSONObject funcArg = null;
        if (args != null) {
            funcName = args.optString("func");
            if(!StringUtils.isEmpty(funcName)&& DelegateManager.getInstance().getShareBridge()!=null){
                DelegateManager.getInstance().getShareBridge().invokedFuncs.add(funcName);
            }
            // A missing callback_handle reads as 0.
            callbackHandle = args.optInt("callback_handle");
            funcArg = args.optJSONObject("arguments");
        }
        WebContainerTracer.traceInvoke(funcName, callbackHandle, String.valueOf(funcArg));
        DebugLog.d(TAG,"func =", funcName, ", callback_handle = ", callbackHandle, ", arguments", String.valueOf(funcArg));
        if (funcName == null || funcName.length() <= 0) {
            return;
        }

        if (webView != null&&webView.bridge != null&&webView.bridge.hostActivity instanceof QYWebContainer&&!webView.bridge.shouldAddJs()&&!webView.bridge.getWebViewConfiguration().mIsShouldAddJs){
            if(!isNativeFunc(args)&&!this.webView.bridge.isSameUrl(funcName)){
                return;
            }
        }


        Set<NativeCallRegistry.NativeCallHandler> handlers = NativeCallRegistry.getInstance().getHandlers(funcName);
        if (handlers != null) {
            // One JsCallback, tied to the caller's handle, is shared by all handlers for the name,
            // so each may send a result to the same handle.
            JsCallback callFunc = new JsCallback(this.webView, callbackHandle, funcName);
            for (NativeCallRegistry.NativeCallHandler handler : handlers) {
                // Each handler receives the bridge's host activity, the bridge itself, the
                // argument object (null if absent) and the shared callback.
                handler.handle(webView.bridge.hostActivity,webView.bridge,funcArg,callFunc);
            }
        }

    }

    private boolean isNativeFunc(JSONObject funcArg) {
        if(funcArg == null)return false;
        String funcName = funcArg.optString("func");

        // The whitelist check uses the same "func" value that invoke read.
        if(UrlFilter.isWhitelisted(funcName)){
            return true;
        }

        return false;
    }

}
