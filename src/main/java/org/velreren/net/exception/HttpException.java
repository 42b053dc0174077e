package org.velreren.net.exception;

import org.velreren.net.adapter.NetworkResponse;

/**
 * A request that failed: no answer, an HTTP error status, or a body that could not be parsed.
 */
public class HttpException extends Exception {
    private final NetworkResponse networkResponse;
    private long networkTimeMs;

    public HttpException(String message) {
        super(message);
        networkResponse = null;
    }

    public HttpException(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public HttpException(NetworkResponse response) {
        this(response, "http status " + (response == null ? "" : response.statusCode));
    }

    public HttpException(NetworkResponse response, String message) {
        super(message);
        networkResponse = response;
    }

    public HttpException(Throwable cause, NetworkResponse response) {
        super(cause);
        networkResponse = response;
    }

    /** The response when the server answered; null when no answer came. */
    public NetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    public void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }
}
