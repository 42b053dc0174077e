/*
 * Sends user-device push requests over HTTP and turns each reply into an HttpResult holding a
 * PushUserDevice. One lazily created instance builds a single HttpRequester from the SDK
 * configuration. Each API method puts the user id under "token", builds a path below the group id,
 * and passes the raw response to getResult. Reads and writes carry the token in a Bundle, writes
 * add the device JSON as a body, and delete and push-count updates carry it in a v.a_2 object
 * instead.
 */
package com.iqiyi.hcim.http;

import android.os.Bundle;

import com.iqiyi.hcim.constants.Business;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.PushUserDevice;

import okhttp3.v;

public class PushUserDeviceService implements PushUserDeviceApi {

    private static final String DEVICE_URL = "https://@host()/api/public/userdevice/@path(domain)/";

    private final HttpRequester mRequester;

    /**
     * The holder class is initialised by the JVM on the first call, so the constructor runs once
     * and only when first needed.
     */
    public static PushUserDeviceApi getInstance() {
        return DeviceApiHolder.instance;
    }

    /**
     * Reads HCSDK's config, so the SDK must be configured before the first getInstance call; the
     * values are fixed for the life of the instance.
     */
    private PushUserDeviceService() {
        HCConfig config = HCSDK.getInstance().getConfig();
        String version = config.getClientVersion();
        mRequester = new HttpRequester(DEVICE_URL, getHost(config.getBusiness()), version, config.getServiceName());
    }

    /**
     * The four listed Business values map to a host; any other value falls through and yields
     * null.
     */
    private String getHost(String business) {
        Business b = Business.nameOf(business);
        switch (b) {
            case PAOPAO:
            case TOUTIAO:
            case CMC:
                return EnvironmentHelper.getOpenApiHost();
            case ITALK:
                return "italk-extend.im-service.example";
        }
        return null;
    }

    @Override
    public HttpResult<PushUserDevice> get(String userId, String groupId) {
        Bundle bundle = new Bundle();
        bundle.putString("token", userId);
        return getResult(mRequester.request(groupId, bundle));
    }

    @Override
    public HttpResult add(String userId, String groupId, PushUserDevice device) {
        Bundle bundle = new Bundle();
        bundle.putString("token", userId);
        return getResult(mRequester.request(groupId, bundle, device.toJson()));
    }

    @Override
    public HttpResult update(String userId, String groupId, String uniqueId, PushUserDevice device) {
        Bundle bundle = new Bundle();
        bundle.putString("token", userId);
        // Example: groupId "g1" and uniqueId "u9" give the path "g1/u9".
        String params = String.format("%s/%s", groupId, uniqueId);
        return getResult(mRequester.request(params, bundle, device.toJson()));
    }

    @Override
    public HttpResult delete(String userId, String groupId, String uniqueId) {
        v.a_2 form = new v.a_2();
        form.a("token", userId);
        // Example: "g1/u9/delete"; the token goes in the v.a_2 object, not a Bundle.
        String params = String.format("%s/%s/delete", groupId, uniqueId);
        return getResult(mRequester.request(params, form));
    }

    @Override
    public HttpResult updatePushCount(String userId, String groupId, String uniqueId, int count) {
        v.a_2 form = new v.a_2();
        form.a("token", userId);
        form.a("count", String.valueOf(count));
        String params = String.format("%s/%s/pushCount", groupId, uniqueId);
        return getResult(mRequester.request(params, form));
    }

    /**
     * Every call, including delete, is parsed the same way: HttpRequester.parseResponse, then
     * PushUserDevice.fill.
     */
    private HttpResult<PushUserDevice> getResult(String response) {
        return HttpResult.fill(response, new ResponseParser() {
            @Override
            public Object parse(String response) {
                return parseDevice(response);
            }

            public PushUserDevice parseDevice(String response) {
                return PushUserDevice.fill(HttpRequester.parseResponse(response));
            }
        });
    }

    private static class DeviceApiHolder {
        private static final PushUserDeviceApi instance = new PushUserDeviceService();
    }
}
