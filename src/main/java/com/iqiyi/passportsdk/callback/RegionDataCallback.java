/*
 * Receives the parsed region lists, keyed by section name, or a failure without detail.
 */
package com.iqiyi.passportsdk.callback;

import com.iqiyi.passportsdk.bean.Region;
import java.util.List;
import java.util.Map;

/**
 * Callback of the account SDK.
 */
public interface RegionDataCallback {

    void onSuccess(Map<String, List<Region>> mMap);

    void onFailed();
}
