/*
 * Runs each request on a cached thread pool, then posts the outcome to the main looper, so
 * callbacks run on the main thread. execute builds the URL, adds a form body for POSTs, applies
 * any per-request read timeout and returns either the raw JSON or the parser's result. request
 * then sorts that outcome: a BaseParser.Failure or a caught IOException or JSONException goes to
 * onFailed, anything else to onSuccess. One process-wide instance shares a single OkHttpClient.
 */
package com.iqiyi.passportsdk.net.http;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.passportsdk.http.BaseParser;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends {@link PassportRequest}s to the account server on a background thread (OkHttp) and
 * delivers the result on the main thread: the parser's result (or the raw JSON when there is no
 * parser) to onSuccess; an HTTP/network error or an unreadable reply to onFailed.
 */
public class PassportHttpClient {
    private static final PassportHttpClient INSTANCE = new PassportHttpClient();
    /**
     * Shared base client; a request with its own timeout gets a copy through newBuilder, which
     * keeps the same connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static PassportHttpClient getInstance() {
        return INSTANCE;
    }

    public <T> void request(final PassportRequest<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Object result;
                boolean ok;
                Object value;
                try {
                    // Only IOException and JSONException turn into onFailed; other runtime
                    // exceptions from a parser are not caught here.
                    value = execute(request);
                    ok = true;
                } catch (IOException | JSONException e) {
                    value = e;
                    ok = false;
                }
                result = value;
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        // A null callback means the request still ran but its result is dropped.
                        if (request.callback == null) {
                            return;
                        }
                        // Checked before success, because a parser can return a Failure without
                        // throwing; its error then goes to onFailed.
                        if (result instanceof BaseParser.Failure) {
                            request.callback.onFailed(((BaseParser.Failure) result).error);
                        } else if (success) {
                            request.callback.onSuccess((T) result);
                        } else {
                            request.callback.onFailed(result);
                        }
                    }
                });
            }
        });
    }

    /** Sends the request on the calling thread and returns the parsed result. */
    public Object execute(PassportRequest<?> request) throws IOException, JSONException {
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        if (request.post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : request.params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            builder.post(form.build());
        }
        // A timeout of 0 or less uses the shared client unchanged.
        OkHttpClient http = request.timeoutMillis > 0
                ? client.newBuilder().readTimeout(request.timeoutMillis, java.util.concurrent.TimeUnit.MILLISECONDS).build() : client;
        // try-with-resources closes the response and its body once they are read.
        try (Response response = http.newCall(builder.build()).execute()) {
            // A non-2xx status becomes an IOException such as "HTTP 500", which request passes to
            // onFailed.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            // A body that is not a JSON object throws JSONException, which is also reported
            // through onFailed.
            JSONObject json = new JSONObject(response.body().string());
            return request.parser == null ? json : request.parser.parseResponse(json);
        }
    }
}
