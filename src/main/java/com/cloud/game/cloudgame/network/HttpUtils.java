/*
 * Sends game-centre requests through one shared OkHttp client with ten-second connect and read
 * timeouts. request builds a form body from the common parameters and the caller's, reads the bean
 * type from the callback's class and passes it all to send, which enqueues the call, reads the
 * body, parses it with Gson and posts success or failure to the main thread. commonParams is
 * shared by all threads and guarded by its own lock.
 */
package com.cloud.game.cloudgame.network;

import android.os.Handler;
import android.os.Looper;

import com.cloud.game.cloudgame.utils.GLog;
import com.google.gson.Gson;
import com.iqiyi.effcache.RemoteSourceCallback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Game-centre requests: the parameters go as a form POST, the JSON answer is read into the bean
 * type that the callback names, and the callback runs on the main thread.
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();
    private static final Map<String, String> commonParams = new LinkedHashMap<>();

    /** Parameters sent with every request (set once the app knows them, see NetworkConfigInit). */
    static void setCommonParams(Map<String, String> params) {
        // Replaced as a whole under the lock, so a request never reads a half-filled map.
        synchronized (commonParams) {
            commonParams.clear();
            commonParams.putAll(params);
        }
    }

    public static <T> void request(String url, Map<String, String> params, final NetworkCallback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        synchronized (commonParams) {
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                // The caller's values win: common {a=1, b=2} with params {b=9} sends a=1 and b=9,
                // not b twice.
                if (params == null || !params.containsKey(entry.getKey())) {
                    body.add(entry.getKey(), entry.getValue());
                }
            }
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key or value are left out.
                if (entry.getKey() != null && entry.getValue() != null) {
                    body.add(entry.getKey(), entry.getValue());
                }
            }
        }
        // T is read at run time from the callback's generic superclass, so the callback must be a
        // subclass, usually anonymous, with a concrete type argument such as
        // NetworkCallback<UserCenterInfoBean>; otherwise the cast fails.
        final Type beanType = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Request request = new Request.Builder().url(url).post(body.build()).build();
        send(client, request, beanType, new RemoteSourceCallback<T>(null) {
            @Override
            public void onFailure(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onResponse(T bean, String responseStr) {
                callback.onSuccess(bean);
            }
        });
    }

    /**
     * Sends a request; the JSON answer read into beanType (with its text), or the failure, comes
     * back on the main thread. EffCache's remote source sends through it too.
     */
    static <T> void send(OkHttpClient client, Request request, final Type beanType, final RemoteSourceCallback<T> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                GLog.e(TAG, "request failed: " + call.request().url() + " " + e);
                // Network failures report code -1 with the exception's message.
                mainHandler.post(() -> callback.onFailure(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body;
                try {
                    // The body is read once as text; the finally closes the response on every
                    // path, also when reading fails.
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    mainHandler.post(() -> callback.onFailure(-1, e.getMessage()));
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    // A non-2xx answer reports the HTTP code with the raw body as the message.
                    mainHandler.post(() -> callback.onFailure(code, body));
                    return;
                }
                final T bean;
                try {
                    // Gson returns null for an empty body, so onResponse can get a null bean;
                    // parse errors report code -2.
                    bean = gson.fromJson(body, beanType);
                } catch (RuntimeException e) {
                    mainHandler.post(() -> callback.onFailure(-2, e.getMessage()));
                    return;
                }
                // Every outcome is posted to the main handler, so callbacks can touch views
                // directly.
                mainHandler.post(() -> callback.onResponse(bean, body));
            }
        });
    }
}
