/*
 * Carries each player Request over OkHttp, from building the call to delivering its result.
 * newCall turns a Request into a call: it builds the URL, moves it to another server when the
 * system property is set, and adds the headers, a POST body, per-request timeouts and the retry
 * switch. The sync and async paths both pass the response to onResponse, which converts the body
 * and hands the outcome to deliver. deliver marks the request finished and runs the callback on
 * the chosen thread. cancel relies on the request object being the OkHttp tag, and on every
 * per-request client sharing this handler's dispatcher.
 */
package org.teldetix.video.http.facade;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.teldetix.video.http.MainThread;
import org.teldetix.video.http.request.Request;
import org.teldetix.video.http.request.RequestHandler;
import org.teldetix.video.http.request.ResponseCallback;
import org.teldetix.video.http.response.ResponseParser;

/**
 * RequestDispatcher's backend over OkHttp. sendWithParser runs the request on the calling thread,
 * sendAsyncWithParser on OkHttp's threads; both deliver on the main thread unless the request
 * asks for its work thread. The response becomes the request's generic type (String, JSONObject
 * or a Gson bean; execute also gives an InputStream of the body), or goes through the parser when
 * one is given.
 */
public class OkHttpRequestHandler extends RequestHandler {

    private static final String TAG = "OkHttpRequestHandler";
    /**
     * Setting: the system property naming the server ("scheme://host[:port]") that takes the place
     * of the scheme, host and port of every player request URL.
     */
    public static final String BASE_URL_PROPERTY = "player.http.base";

    /**
     * The single base client. newCall derives per-request clients from it with newBuilder, and
     * these share its dispatcher and connection pool, so cancel can find their calls here.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Serialises beans in stringify and parses response bodies into the request's generic type in
     * convert.
     */
    private final Gson gson = new Gson();

    @Override
    public void sendWithParser(Context context, Request request, ResponseCallback callback, ResponseParser parser, Object... args) {
        // A null call means the URL was empty or OkHttp rejected it. That case is reported as a
        // failure with code -1 and "bad url", and nothing is sent.
        Call call = newCall(context, request, args);
        if (call == null) {
            deliver(request, callback, false, -1, "bad url");
            return;
        }
        // The response is closed when this block ends. onResponse has already read the body into a
        // string, bytes or a converted object by then, so a delivery posted later to the main
        // thread still has its data.
        try (Response response = call.execute()) {
            onResponse(request, callback, parser, response);
        } catch (IOException e) {
            // OkHttp also throws IOException when the call is cancelled. deliver then drops it
            // because the request is already marked cancelled.
            deliver(request, callback, false, -1, e);
        }
    }

    @Override
    public void sendAsyncWithParser(Context context, final Request request, final ResponseCallback callback, final ResponseParser parser, Object... args) {
        Call call = newCall(context, request, args);
        if (call == null) {
            deliver(request, callback, false, -1, "bad url");
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(request, callback, false, -1, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Qualified so it calls the handler's own onResponse and not this Callback's
                    // method of the same name.
                    OkHttpRequestHandler.this.onResponse(request, callback, parser, response);
                } finally {
                    // Closed in finally because onResponse can return without reading the body,
                    // when the request is cancelled or an exception is thrown.
                    response.close();
                }
            }
        });
    }

    @Override
    public void cancel(Request request) {
        // Marked first, so a response that is already in flight is still dropped by the isCancel
        // checks in onResponse and deliver.
        request.setCancel();
        for (Call call : client.dispatcher().runningCalls()) {
            // Compared by identity against the tag that newCall set, so only calls for this exact
            // Request object are cancelled.
            if (call.request().tag() == request) {
                call.cancel();
            }
        }
        // Calls still waiting in the dispatcher queue have not started yet. They are cancelled
        // too.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (call.request().tag() == request) {
                call.cancel();
            }
        }
    }

    @Override
    public String stringify(Object obj) {
        if (obj == null) {
            return "";
        }
        // Strings and JSONObjects are returned through toString, so a JSONObject comes out as
        // compact JSON text. Any other object is serialised by Gson.
        return obj instanceof String || obj instanceof JSONObject ? obj.toString() : gson.toJson(obj);
    }

    @Override
    public <T> T execute(Context context, Request<T> request, Object... args) {
        // Synchronous, returning a value instead of using callbacks. Every failure gives null: a
        // bad URL, a non-2xx status, a missing body, an I/O error or a parse error.
        Call call = newCall(context, request, args);
        if (call == null) {
            return null;
        }
        try (Response response = call.execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            if (request.getGenericType() == InputStream.class) {
                // The whole body is read into memory before the try block closes the response. A
                // stream tied to the closed response could no longer be read.
                return (T) new ByteArrayInputStream(response.body().bytes());
            }
            return (T) convert(request, response.body().string());
        } catch (IOException | JSONException | RuntimeException e) {
            PlayerLog.error(TAG, "execute failed: ", e);
            return null;
        }
    }

    private Call newCall(Context context, Request request, Object... args) {
        String url = request.buildRequestUrl(context, args);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Only the scheme and authority are swapped. For example, with a base of http on host h
        // port 8080, an https URL on host s with path /p and query q becomes http on h:8080, still
        // with /p and q.
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (!TextUtils.isEmpty(base)) {
            Uri baseUri = Uri.parse(base);
            url = Uri.parse(url).buildUpon().scheme(baseUri.getScheme())
                    .encodedAuthority(baseUri.getEncodedAuthority()).build().toString();
        }
        // The Request itself becomes the tag, so cancel can match its calls.
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(request);
        try {
            // OkHttp throws IllegalArgumentException for a malformed URL or a scheme other than
            // http or https. Here that becomes a null call.
            builder.url(url);
        } catch (IllegalArgumentException e) {
            PlayerLog.error(TAG, "bad url: ", url);
            return null;
        }
        // Null only after setmHeaders(null). The Request's default Hashtable holds no null keys or
        // values.
        Map<String, String> headers = request.getRequestHeader();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        // Only POST adds a body. Any other method value leaves OkHttp's default GET.
        if (request.getMethod() == Request.POST) {
            builder.post(body(request));
        }
        // Times are in milliseconds, and OkHttp takes 0 as no timeout. With Request's defaults
        // that means a 10 s connect limit and no read or write limit. A positive maxRetries only
        // switches on OkHttp's connection-failure retry; the count itself is not used here.
        OkHttpClient.Builder clientBuilder = client.newBuilder()
                .connectTimeout(request.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(request.getConnectionReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(request.getConnectionWriteTimeout(), TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(request.getMaxRetries() > 0);
        return clientBuilder.build().newCall(builder.build());
    }

    private static RequestBody body(Request request) {
        // A JSON body takes priority over post params. Without an explicit content type it is sent
        // as JSON in UTF-8.
        if (request.getJsonBody() != null) {
            String type = request.getBodyContentType() != null ? request.getBodyContentType() : "application/json; charset=utf-8";
            return RequestBody.create(MediaType.parse(type), request.getJsonBody());
        }
        FormBody.Builder form = new FormBody.Builder();
        if (request.getPostParams() != null) {
            for (Object param : request.getPostParams()) {
                // The raw Request type returns an untyped list, so each param is cast. A null
                // value is sent as an empty string and is not dropped.
                NameValuePair pair = (NameValuePair) param;
                form.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
        }
        return form.build();
    }

    private Object convert(Request request, String body) throws JSONException {
        // Falls back to String.class when no generic type was set, so the body is then returned as
        // text.
        Class<?> type = request.getGenericType();
        if (type == String.class) {
            return body;
        }
        if (type == JSONObject.class) {
            return new JSONObject(body);
        }
        return gson.fromJson(body, type);
    }

    private void onResponse(Request request, ResponseCallback callback, ResponseParser parser, Response response) {
        // For a cancelled request nothing is delivered, and it is not marked finished either.
        if (request.isCancel()) {
            return;
        }
        int code = response.code();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                // A non-2xx status fails with the real HTTP code and its reason phrase.
                deliver(request, callback, false, code, response.message());
                return;
            }
            if (parser != null) {
                // The parser gets the raw bytes and the UTF-8 charset name. The result counts as
                // success only when it is non-null and the parser's isSuccessData accepts it.
                Object value = parser.convert(response.body().bytes(), "UTF-8");
                deliver(request, callback, value != null && parser.isSuccessData(value), code, value);
            } else {
                // Without a parser, any 2xx body that converts without an error is a success.
                deliver(request, callback, true, code, convert(request, response.body().string()));
            }
        } catch (IOException | JSONException | RuntimeException e) {
            // A conversion error still carries the HTTP code, for example 200, with the exception
            // as the result.
            deliver(request, callback, false, code, e);
        }
    }

    private static void deliver(final Request request, final ResponseCallback callback, final boolean success,
                                final int code, final Object result) {
        // Marked finished before the callback check, so this also happens when there is no
        // callback or the request was cancelled.
        request.setIsFinish();
        // Checked again here because cancel can run from another thread between the response
        // arriving and this point.
        if (callback == null || request.isCancel()) {
            return;
        }
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(code, result);
                } else {
                    callback.onFail(code, result);
                }
            }
        };
        if (request.isCallbackOnWorkThread()) {
            // Runs on the current thread: the caller's thread for sendWithParser, and an OkHttp
            // thread for the async path.
            delivery.run();
        } else {
            MainThread.getInstance().post(delivery);
        }
    }
}
