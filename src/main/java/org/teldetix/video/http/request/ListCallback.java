/*
 * Callback receiving one result as a list of string-keyed maps.
 */
package org.teldetix.video.http.request;

import java.util.HashMap;
import java.util.List;

public interface ListCallback {
    void onResult(List<HashMap<String, Object>> response);
}
