/*
 * Carries one reply: its request id, status code, headers, decoded body and timing, all assembled
 * by ResponseBuilder. parseHeaders turns a JSON object of string arrays into Headers. setTiming
 * derives the timing's costs as it attaches it. build() copies the builder's fields into a new
 * Response, and toString renders them as text lines.
 */
package com.iqiyi.transport;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response {
    private String requestId;
    private int statusCode;
    private Headers headers;
    private String body;

    /**
     * Message timing.
     */
    private RequestTiming timing;

    Response(ResponseBuilder builder) {
        this.requestId = builder.requestId;
        this.statusCode = builder.statusCode;
        this.headers = builder.headers;
        this.body = builder.body;
        this.timing = builder.timing;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("requestId: " + requestId + "\n");
        sb.append("StatusCode: " + statusCode+"\n");
        sb.append("header: " + headers.toJson() + "\n");
        sb.append(timing.toString());
        // A body of 1000 characters or more is left out, so long bodies never appear in the
        // string.
        if(body.length() < 1000)
            sb.append("body: " + body +"\n");
        return sb.toString();
    }



    public static class ResponseBuilder {

        private String requestId;
        private int statusCode;
        /**
         * Defaults to an empty Headers, so a response built without headers still has one.
         */
        private Headers headers = new Headers();
        private String body;
        private RequestTiming timing;

        public ResponseBuilder setRequestId(String id) {
            requestId = id;
            return this;
        }

        public ResponseBuilder setStatusCode(int code) {
            statusCode = code;
            return this;
        }

        /**
         * Expects text such as {"k":["v1","v2"]}. A value that is not an array raises
         * JSONException, which is caught. Because headers is replaced only after the whole object
         * is read, a failed parse keeps the earlier headers, which are empty by default.
         */
        public ResponseBuilder parseHeaders(String headerStr) {
            if (TextUtils.isEmpty(headerStr))
                return this;
            try {
                JSONObject hs = new JSONObject(headerStr);
                Headers hds = new Headers();
                Iterator<String> stringIterator = hs.keys();
                while (stringIterator.hasNext()) {
                    String name = stringIterator.next();
                    JSONArray valuesArr = hs.getJSONArray(name);
                    List<String> values = new ArrayList<>();
                    for(int i=0;i<valuesArr.length();i++){
                        values.add((String) valuesArr.get(i));
                    }
                    // putHeader drops names whose array is empty, so those entries disappear from
                    // the result.
                    hds.putHeader(name, values);
                }
                headers = hds;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * The timing must be non-null. computeCosts runs on it immediately, so the costs reflect
         * only the stamps set before this call.
         */
        public ResponseBuilder setTiming(RequestTiming timing) {
            this.timing = timing;
            this.timing.computeCosts();
            return this;
        }

        public ResponseBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
