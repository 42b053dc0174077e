/*
 * Converts share results between two shapes: a listener's three arguments and a JSON string passed
 * through a module Callback. Each converter wraps its argument in an anonymous adapter, and a null
 * argument gives null.
 */
package org.velreren.android.corejar.deliver.share;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

/**
 * Turns a share result listener into a module callback and back; the callback carries the result
 * as JSON {"result":status,"platform":..,"extra":..}.
 */
public class ShareAdapterUtil {

    public static Callback<String> resultListenerToCallback(final ShareBean.IonShareResultListener listener) {
        if (listener == null) {
            return null;
        }
        return new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Missing keys fall back to org.json defaults: 0 for the result and an empty
                    // string for the platform and extra.
                    listener.onShareResult(json.optInt("result"), json.optString("platform"), json.optString("extra"));
                } catch (JSONException e) {
                    // For text that is not JSON, the listener still gets called, with status 0, an
                    // empty platform and the whole text as the extra.
                    listener.onShareResult(0, "", result);
                }
            }
        };
    }

    public static ShareBean.IonShareResultListener resultCallbackToListener(final Callback<String> callback) {
        if (callback == null) {
            return null;
        }
        return new ShareBean.IonShareResultListener() {
            @Override
            public void onShareResult(int shareStatus, String platform, String extra) {
                JSONObject json = new JSONObject();
                try {
                    // org.json removes a key that is given a null value. So a null platform is
                    // dropped here and comes back as an empty string through optString in the
                    // other converter.
                    json.put("result", shareStatus).put("platform", platform).put("extra", extra);
                } catch (JSONException ignored) {
                    // keys are plain strings
                }
                callback.onSuccess(json.toString());
            }
        };
    }
}
