/*
 * Decodes Brotli- or gzip-encoded response bodies once the rest of the OkHttp chain returns, and
 * leaves other responses unchanged.
 */
package org.velreren.net.brotli;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.brotli.dec.BrotliInputStream;

public class QYBrotliInterceptor implements Interceptor {

    public QYBrotliInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        return uncompress(response);
    }

    private Response uncompress(Response response) throws IOException {
        String contentEncoding = response.header("Content-Encoding");
        // Matching is exact: only "br" and "gzip" are decoded, and any other value, including a
        // list of encodings, returns the response as is.
        if (contentEncoding == null) return response;
        ResponseBody body = response.body();
        BufferedSource responseBody;
        if ("br".equals(contentEncoding)) {
            responseBody = Okio.buffer(Okio.source(new BrotliInputStream(body.source().inputStream())));
        } else if ("gzip".equals(contentEncoding)) {
            GzipSource gzipSource = new GzipSource(body.source());
            responseBody = Okio.buffer(gzipSource);
        } else {
            return response;
        }
        // The decoded length is unknown until the body is read, so Content-Length is dropped and
        // the new body gets length -1. Removing Content-Encoding marks the body as already
        // decoded.
        return response.newBuilder()
                .removeHeader("Content-Encoding")
                .removeHeader("Content-Length")
                .body(ResponseBody.create(body.contentType(), -1, responseBody))
                .build();
    }
}
