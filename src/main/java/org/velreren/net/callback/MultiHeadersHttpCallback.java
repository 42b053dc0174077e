package org.velreren.net.callback;

import java.util.List;
import java.util.Map;

/**
 * An IHttpCallback that also receives the response headers (Request calls the two-argument
 * onResponse for it).
 */
public abstract class MultiHeadersHttpCallback<T> implements IHttpCallback<T> {

    public abstract void onResponse(T response, Map<String, List<String>> headers);

    @Override
    public void onResponse(T response) {
        onResponse(response, null);
    }
}
