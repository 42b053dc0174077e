/*
 * Holds a single IWXAPI for the process, created from the application context and registered with
 * WeChat. getApi returns null until init has run.
 */
package com.iqiyi.qywechat;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's one WeChat API object, registered with the app's WeChat app id.
 */
public class WXApiManager {
    private static final WXApiManager instance = new WXApiManager();
    private IWXAPI api;
    private String appId;

    public static WXApiManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context, String appId, boolean debug) {
        // Recreates the API only when none exists, when the id is null, or when the id differs
        // from the last one, so repeated calls with the same id reuse the existing object.
        if (api == null || appId == null || !appId.equals(this.appId)) {
            this.appId = appId;
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, !debug);
            api.registerApp(appId);
        }
    }

    public synchronized IWXAPI getApi() {
        return api;
    }
}
