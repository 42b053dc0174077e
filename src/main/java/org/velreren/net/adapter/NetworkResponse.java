package org.velreren.net.adapter;

import java.util.List;
import java.util.Map;

/**
 * The HTTP response of a request as it came from the network.
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, List<String>> headers;
    public final boolean notModified;

    public NetworkResponse(int statusCode, byte[] data, Map<String, List<String>> headers, boolean notModified) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
    }
}
