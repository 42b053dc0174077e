/*
 * Turns raw byte, JSON or string responses into T and tells whether a result counts as success.
 */
package org.teldetix.video.http.response;

import org.json.JSONObject;

public abstract class ResponseParser<T> {
    public abstract T convert(byte[] response, String encoding);

    public abstract  T parse(JSONObject rootJson);

    public abstract T parse(String response);

    public abstract boolean isSuccessData(T value);

}
