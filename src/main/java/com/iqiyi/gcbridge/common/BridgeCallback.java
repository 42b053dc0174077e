package com.iqiyi.gcbridge.common;

import org.json.JSONObject;

/**
 * What the host app does for the common bridge methods it knows (sign-in, share, open a page ...).
 */
public interface BridgeCallback {
    /**
     * Gives the result as JSON text, or null when the app does not know the method.
     */
    String onCall(String method, JSONObject params);
}
