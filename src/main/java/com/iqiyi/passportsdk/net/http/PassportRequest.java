package com.iqiyi.passportsdk.net.http;

import android.net.Uri;

import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.http.BaseParser;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the account server: a path under the passport base URL, form parameters, an
 * optional parser for the JSON reply and the callback. Sent by {@link PassportHttpClient}.
 */
public class PassportRequest<T> {
    final String path;
    final boolean post;
    final Map<String, String> params = new LinkedHashMap<>();
    int timeoutMillis;
    BaseParser parser;
    PassportCallback<T> callback;

    public PassportRequest(String path, boolean post) {
        this.path = path;
        this.post = post;
    }

    public PassportRequest<T> param(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    /** Read timeout of this request (0: the client's). */
    public PassportRequest<T> timeout(int millis) {
        this.timeoutMillis = millis;
        return this;
    }

    public PassportRequest<T> parser(BaseParser parser) {
        this.parser = parser;
        return this;
    }

    public PassportRequest<T> callback(PassportCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    /** Sends the request with this callback. */
    public void execute(PassportCallback<T> callback) {
        PassportHttpClient.getInstance().request(callback(callback));
    }

    /** The full URL; for GET requests with the parameters as query. */
    public String getUrl() {
        Uri.Builder builder = Uri.parse(ResourceUrls.getPassportBaseUrl()).buildUpon().appendEncodedPath(path);
        if (!post) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build().toString();
    }
}
