/*
 * Fetches the supported area codes and hands the parsed map to a RegionDataCallback. The request
 * carries a RegionParser, so the success result is the parser's output cast to a map of region
 * lists; any failure becomes a bare onFailed with no error detail.
 */
package com.iqiyi.psdk.base.iface;

import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.callback.RegionDataCallback;
import com.iqiyi.passportsdk.iface.parser.RegionParser;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;

import java.util.List;
import java.util.Map;

/**
 * The area-code list from the sign-in server.
 */
public class RegionRequests {

    @SuppressWarnings("unchecked")
    public static void requestRegions(int userType, final RegionDataCallback callback) {
        PassportRequest<Object> request = new PassportRequest<Object>("apis/phone/get_support_areas.action", false)
                .param("type", String.valueOf(userType))
                .parser(new RegionParser(false))
                .callback(new PassportCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        // The cast is unchecked and holds only if RegionParser produces a
                        // Map<String, List<Region>>.
                        callback.onSuccess((Map<String, List<Region>>) result);
                    }

                    @Override
                    public void onFailed(Object error) {
                        callback.onFailed();
                    }
                });
        PassportHttpClient.getInstance().request(request);
    }
}
