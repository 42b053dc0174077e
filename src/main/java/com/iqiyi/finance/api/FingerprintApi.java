/*
 * Builds, without sending, the signed POST requests for the fingerprint payment status query, open
 * and close endpoints. Each factory reads session and device fields from AppInfo into a map and
 * signs that map with the auth cookie. It then adds the same fields, plus the sign, as request
 * parameters. The map mirrors the non-sign parameters, so a field added to or dropped from one
 * list has to change in the other too. All three apply the RequestDefaults settings and parse the
 * reply body into a CommonResponse.
 */
package com.iqiyi.finance.api;

import com.iqiyi.finance.app.AppInfo;
import com.iqiyi.finance.base.ApiConfig;
import com.iqiyi.finance.model.CommonResponse;
import com.iqiyi.finance.request.CommonResponseParser;
import com.iqiyi.finance.request.RequestDefaults;
import com.velreren.net.http.ApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static. Each call reads AppInfo afresh, so a request carries the values current
 * when it is built, not when it is sent.
 */
public class FingerprintApi extends RequestDefaults {

    /**
     * 查询指纹支付状态
     */
    public static ApiRequest<CommonResponse> queryStatus(String authType){
        // The signed map holds the nine keys that are later sent as parameters, authType included.
        // The sign is computed over this map and is never one of its keys.
        final Map signMap = new HashMap<>();
        signMap.put("authcookie", AppInfo.getAuthCookie());
        signMap.put("device_id", AppInfo.getDeviceId());
        signMap.put("version", AppInfo.getVersion());
        signMap.put("platform", AppInfo.getPlatform());
        signMap.put("client_version", AppInfo.getClientVersion());
        signMap.put("ptid", AppInfo.getPtid());
        signMap.put("dfp", AppInfo.getDfp());
        signMap.put("agenttype", AppInfo.getAgentType());
        signMap.put("authType", authType);
        // The AppInfo getters are read a second time here, so the sent parameters equal the signed
        // values only while AppInfo does not change between the two reads.
        return RequestDefaults.<CommonResponse>applyDefaults(new ApiRequest.Builder<CommonResponse>())
                .url(ApiConfig.baseUrl+"security/fingerprint/status")
                .addParam("authcookie", AppInfo.getAuthCookie())
                .addParam("device_id", AppInfo.getDeviceId())
                .addParam("version", AppInfo.getVersion())
                .addParam("platform", AppInfo.getPlatform())
                .addParam("client_version", AppInfo.getClientVersion())
                .addParam("ptid", AppInfo.getPtid())
                .addParam("dfp", AppInfo.getDfp())
                .addParam("agenttype", AppInfo.getAgentType())
                .addParam("authType", authType)
                .addParam("sign", AppInfo.sign(signMap, AppInfo.getAuthCookie()))
                .responseType(CommonResponse.class)
                .parser(new CommonResponseParser())
                .method(ApiRequest.HttpMethod.POST)
                .build();
    }

    /**
     * 开通指纹支付
     */
    public static ApiRequest<CommonResponse> openFingerprint() {
        final Map signMap = new HashMap<>();
        signMap.put("authcookie", AppInfo.getAuthCookie());
        signMap.put("device_id", AppInfo.getDeviceId());
        signMap.put("version", AppInfo.getVersion());
        // phone_platform is a fixed value that only the open request carries, in both the map and
        // the parameters.
        signMap.put("phone_platform", "2");
        signMap.put("platform", AppInfo.getPlatform());
        signMap.put("client_version", AppInfo.getClientVersion());
        // This uses the same build order as queryStatus: defaults, URL, parameters, sign, parser,
        // then POST.
        return RequestDefaults.<CommonResponse>applyDefaults(new ApiRequest.Builder<CommonResponse>())
                .url(ApiConfig.baseUrl+"security/fingerprint/open")
                .addParam("authcookie", AppInfo.getAuthCookie())
                .addParam("device_id", AppInfo.getDeviceId())
                .addParam("version", AppInfo.getVersion())
                .addParam("phone_platform", "2")
                .addParam("platform", AppInfo.getPlatform())
                .addParam("client_version", AppInfo.getClientVersion())
                .addParam("sign", AppInfo.sign(signMap, AppInfo.getAuthCookie()))
                .responseType(CommonResponse.class)
                .parser(new CommonResponseParser())
                .method(ApiRequest.HttpMethod.POST)
                .build();
    }

    /**
     * 取消开通指纹
     */
    public static ApiRequest<CommonResponse> closeFingerprint() {
        // Close signs only the five base fields, without authType or phone_platform, and sends the
        // same five.
        final Map signMap = new HashMap<>();
        signMap.put("authcookie", AppInfo.getAuthCookie());
        signMap.put("device_id", AppInfo.getDeviceId());
        signMap.put("version", AppInfo.getVersion());
        signMap.put("platform", AppInfo.getPlatform());
        signMap.put("client_version", AppInfo.getClientVersion());
        return RequestDefaults.<CommonResponse>applyDefaults(new ApiRequest.Builder<CommonResponse>())
                .url(ApiConfig.baseUrl+"security/fingerprint/close")
                .addParam("authcookie", AppInfo.getAuthCookie())
                .addParam("device_id", AppInfo.getDeviceId())
                .addParam("version", AppInfo.getVersion())
                .addParam("platform", AppInfo.getPlatform())
                .addParam("client_version", AppInfo.getClientVersion())
                .addParam("sign", AppInfo.sign(signMap, AppInfo.getAuthCookie()))
                .responseType(CommonResponse.class)
                .parser(new CommonResponseParser())
                .method(ApiRequest.HttpMethod.POST)
                .build();
    }

}
