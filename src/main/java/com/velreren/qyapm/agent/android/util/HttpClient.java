/*
 * Sends APM reports over one OkHttpClient held by a process-wide singleton. Both the asynchronous
 * post and the synchronous request get their Request from build. build can swap the URL's scheme
 * and host:port, sends a UTF-8 form body for every method but GET and HEAD, and appends the
 * headers. Callers only ever see a status code.
 */
package com.velreren.qyapm.agent.android.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts APM reports as form bodies over OkHttp.
 */
public class HttpClient {

    /**
     * Setting: the system property naming the collector ("scheme://host[:port]") that takes the
     * place of the scheme, host and port of every report URL.
     */
    public static final String COLLECTOR_BASE_PROPERTY = "apm.collector.base";
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final HttpClient INSTANCE = new HttpClient();

    private final OkHttpClient client = new OkHttpClient();

    public interface ResponseCallback {
        void onResponse(int code);
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    private Request build(String url, String method, String body, Map<String, String> headers) {
        // The property is read on every call, so setting it affects later requests only. Path and
        // query are kept, and an empty or unset value leaves the URL as given.
        String base = System.getProperty(COLLECTOR_BASE_PROPERTY);
        if (!TextUtils.isEmpty(base)) {
            Uri baseUri = Uri.parse(base);
            url = Uri.parse(url).buildUpon().scheme(baseUri.getScheme())
                    .encodedAuthority(baseUri.getEncodedAuthority()).build().toString();
        }
        Request.Builder builder = new Request.Builder().url(url)
                .method(method, "GET".equals(method) || "HEAD".equals(method)
                        ? null : RequestBody.create(FORM, body == null ? "" : body));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }

    public void post(String url, String body, Map<String, String> headers) {
        post(url, body, headers, null);
    }

    /**
     * Asynchronous; the callback gets the status code, or -1 when no answer came.
     */
    public void post(String url, String body, Map<String, String> headers, final ResponseCallback callback) {
        client.newCall(build(url, "POST", body, headers)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onResponse(-1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing first frees the connection because the body is never read; code() is
                // still readable afterwards.
                response.close();
                if (callback != null) {
                    callback.onResponse(response.code());
                }
            }
        });
    }

    /**
     * Synchronous; returns the status code.
     */
    public int request(String url, String method, String body, Map<String, String> headers) throws IOException {
        // Unlike post, a network failure surfaces here as IOException, and the calling thread
        // blocks until the answer arrives.
        try (Response response = client.newCall(build(url, method, body, headers)).execute()) {
            return response.code();
        }
    }
}
