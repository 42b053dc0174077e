/*
 * Exception for a server-error HTTP failure that keeps the response from the parent, plus a status
 * code and a maximum retry time for callers to read through getters.
 */
package org.velreren.net.exception;

import org.velreren.net.adapter.NetworkResponse;

public class ServerErrorException extends HttpException {

    private int statusCode;

    private int maxRetryTime;

    public ServerErrorException(NetworkResponse networkResponse, int statusCode, int maxRetryTime) {
        super(networkResponse);
        this.statusCode = statusCode;
        this.maxRetryTime = maxRetryTime;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getMaxRetryTime() {
        return maxRetryTime;
    }
}
