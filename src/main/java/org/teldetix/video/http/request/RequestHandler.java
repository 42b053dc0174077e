/*
 * Abstract back end that RequestDispatcher forwards to: sending with a callback, synchronously or
 * asynchronously, direct execution returning a typed result, cancellation, and turning objects
 * into strings.
 */
package org.teldetix.video.http.request;

import android.content.Context;

import org.teldetix.video.http.response.ResponseParser;

public abstract class RequestHandler {
    public abstract void sendWithParser(Context context, Request request, ResponseCallback callback, ResponseParser parser, Object... args);

    public abstract void sendAsyncWithParser(Context context, Request request, ResponseCallback callback, ResponseParser parser, Object... args);

    public abstract void cancel(Request request);

    public abstract String stringify(Object obj);

    public abstract <T> T execute(Context context, Request<T> request, Object... args);
}
