/*
 * Treats push content as a JSON array and gives its first element to the inherited parseJson.
 */
package com.iqiyi.hwpush.json;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonPushMessageParser extends com.iqiyi.push.handler.PushChannelHandler {

    @Override
    public com.iqiyi.push.model.PushMessage parseContent(String content) {
        JSONObject json = null;
        try {
            JSONArray jsonArray = new JSONArray(content);
            // Malformed text, an empty array or a first element that is not a JSONObject all leave
            // json null, and null is still passed to parseJson.
            if (jsonArray.length() > 0) {
                json = (JSONObject) jsonArray.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.parseJson(json);
    }

}
