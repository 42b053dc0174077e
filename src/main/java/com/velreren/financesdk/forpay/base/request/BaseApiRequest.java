package com.velreren.financesdk.forpay.base.request;

import com.iqiyi.basepay.api.config.DeviceInfo;
import com.iqiyi.basepay.user.LoginUtils;
import com.iqiyi.finance.request.RequestDefaults;
import com.velreren.net.http.ApiRequest;

import java.util.Map;

/**
 * Base of the wallet request factories: timeouts, cache and retry of every wallet request.
 */
public class BaseApiRequest extends RequestDefaults {

    public static <T> ApiRequest.Builder<T> prepareBuilder(ApiRequest.Builder<T> builder) {
        return applyDefaults(builder);
    }

    /** Adds every entry of the map as a request field; a null map adds nothing. */
    public static <T> void addParams(Map<String, String> params, ApiRequest.Builder<T> builder) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addParam(entry.getKey(), entry.getValue());
        }
    }

    /** The user and device fields every signed wallet body carries. */
    public static void addCommonParams(Map<String, String> params) {
        params.put("authcookie", LoginUtils.getAuthCookie());
        params.put("uid", LoginUtils.getUserId());
        params.put("device_id", DeviceInfo.getDeviceId());
        params.put("platform", DeviceInfo.getPlatform());
    }
}
