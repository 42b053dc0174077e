package com.iqiyi.gcbridge;

import org.json.JSONObject;

/**
 * A group of bridge methods that pages call by the handler's name.
 */
public interface BridgeHandler {
    String getName();

    /**
     * Runs method with its params and gives the result (JSON text) or null when there is none.
     */
    String handle(String method, JSONObject params);
}
