/*
 * Handler registered under the name "common". getAppInfo returns the package name and toast shows
 * the text param, both wrapped by ok in an object with code A00000. Any other method goes to the
 * BridgeCallback; when the callback is null or returns null, the reply is an error object with
 * code E00002 naming the method. A JSON error while building a reply collapses to "{}".
 */
package com.iqiyi.gcbridge.common;

import android.content.Context;
import android.widget.Toast;

import com.iqiyi.gcbridge.BridgeHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge methods every game-centre page may call ("common"): the app's info and a toast are
 * answered here, every other method goes to the app's callback.
 */
public class CommonBridgeHandler implements BridgeHandler {
    private final Context context;
    private final BridgeCallback callback;

    public CommonBridgeHandler(Context context, BridgeCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public String getName() {
        return "common";
    }

    @Override
    public String handle(String method, JSONObject params) {
        try {
            if ("getAppInfo".equals(method)) {
                return ok(new JSONObject().put("package", context.getPackageName()));
            }
            if ("toast".equals(method)) {
                // optString gives "" when text is missing, so an empty toast still shows; ok(null)
                // carries only the code field.
                Toast.makeText(context, params.optString("text"), Toast.LENGTH_SHORT).show();
                return ok(null);
            }
            // The callback's result is returned unchanged, not wrapped by ok.
            String result = callback != null ? callback.onCall(method, params) : null;
            return result != null ? result
                    : new JSONObject().put("code", "E00002").put("msg", "unknown method " + method).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private static String ok(JSONObject data) throws JSONException {
        JSONObject result = new JSONObject().put("code", "A00000");
        if (data != null) {
            result.put("data", data);
        }
        return result.toString();
    }
}
