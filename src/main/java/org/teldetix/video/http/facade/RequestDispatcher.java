/*
 * Static facade that forwards sending, direct execution, cancellation and stringifying to a single
 * RequestHandler installed through setHandler. Until a handler is installed, each call does
 * nothing, execute returns null and stringify falls back to toString.
 */
package org.teldetix.video.http.facade;

import android.content.Context;

import org.teldetix.video.http.request.Request;
import org.teldetix.video.http.request.RequestHandler;
import org.teldetix.video.http.request.ResponseCallback;
import org.teldetix.video.http.response.ResponseParser;

public class RequestDispatcher {
    private static RequestHandler handler;

    /**
     * Only the first non-null handler is kept, and later calls are ignored, so an installed
     * handler cannot be replaced.
     */
    public static void setHandler(RequestHandler handler) {
        if (RequestDispatcher.handler == null) {
            RequestDispatcher.handler = handler;
        }
    }

    /**
     * Same as sendWithParser with a null parser.
     */
    public static void send(Context context, Request request, ResponseCallback callback, Object... args) {
        if (handler != null) {
            handler.sendWithParser(context, request, callback, null, args);
        }
    }

    public static void sendAsync(Context context, Request request, ResponseCallback callback, Object... args) {
        if (handler != null) {
            handler.sendAsyncWithParser(context, request, callback, null, args);
        }
    }

    public static void sendWithParser(Context context, Request request, ResponseCallback callback, ResponseParser parser, Object... args) {
        if (handler != null) {
            handler.sendWithParser(context, request, callback, parser, args);
        }
    }

    /**
     * Returns null when no handler is installed, which a caller cannot tell apart from a null
     * result.
     */
    public static <T> T execute(Context context, Request<T> request, Object... args) {
        if (handler != null) {
            return handler.execute(context, request, args);
        }

        return null;
    }

    public static void sendAsyncWithParser(Context context, Request request, ResponseCallback callback, ResponseParser parser, Object... args) {
        if (handler != null) {
            handler.sendAsyncWithParser(context, request, callback, parser, args);
        }
    }

    public static void cancel(Request request) {
        if (handler != null) {
            handler.cancel(request);
        }
    }

    /**
     * Without a handler, null becomes the empty string and any other object uses its toString.
     */
    public static String stringify(Object obj) {
        if (handler != null) {
            return handler.stringify(obj);
        } else {
            return obj == null ? "" : obj.toString();
        }
    }

}
