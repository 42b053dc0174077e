package com.iqiyi.push.handler;

import com.iqiyi.push.model.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a channel's message content: by default a JSON object whose "id" names the message.
 */
public class PushChannelHandler {

    public PushMessage parseContent(String content) {
        JSONObject json = null;
        try {
            json = new JSONObject(content);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return parseJson(json);
    }

    /**
     * A null object gives a message with an empty id.
     */
    public PushMessage parseJson(JSONObject json) {
        if (json == null) {
            return new PushMessage("", null);
        }
        return new PushMessage(json.optString("id"), json.toString());
    }
}
