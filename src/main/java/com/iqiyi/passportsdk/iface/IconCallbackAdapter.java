package com.iqiyi.passportsdk.iface;

import com.iqiyi.passportsdk.api.callback.PassportCallback;

import org.json.JSONObject;

/**
 * Turns the reply of an icon change into the page's callback: success for A00000, otherwise the
 * server's code (or "P00181#message") as the failure.
 */
public class IconCallbackAdapter implements PassportCallback<JSONObject> {
    private final PassportCallback<Void> callback;

    public IconCallbackAdapter(PassportCallback<Void> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject json) {
        if (callback == null) {
            return;
        }
        String code = json.optString("code");
        if ("A00000".equals(code)) {
            callback.onSuccess(null);
        } else {
            callback.onFailed("P00181".equals(code) ? code + "#" + json.optString("msg") : code);
        }
    }

    @Override
    public void onFailed(Object error) {
        if (callback != null) {
            callback.onFailed(error);
        }
    }
}
