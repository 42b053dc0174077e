/*
 * Request subclass fixed to GET that keeps its own header table and installs it through
 * setmHeaders on each add, skipping empty keys and null values.
 */
package org.teldetix.video.http.request.header;

import com.velreren.baselib.utils.StringUtils;

import java.util.Hashtable;
import java.util.Map;

import org.teldetix.video.http.request.Request;

public class HeaderRequest<T> extends Request<T> {
    private Map<String, String> headers = new Hashtable<>();

    public void addHeader(String key, String value) {
        if (!StringUtils.isEmpty(key) && value != null) {
            headers.put(key, value);
            setmHeaders(headers);
        }
    }

    @Override
    public int getMethod() {
        return GET;
    }
}
