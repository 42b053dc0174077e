package com.iqiyi.passportsdk.bean;

import org.json.JSONObject;

/**
 * Where and what to send as the upstream SMS: the service number, the content, and the token
 * that checks it afterwards.
 */
public class SmsInfo {
    private String serviceNum;
    private String content;
    private String upToken;

    public static SmsInfo fromJson(JSONObject data) {
        return fill(new SmsInfo(), data);
    }

    static <T extends SmsInfo> T fill(T target, JSONObject data) {
        SmsInfo info = target;
        info.serviceNum = data.optString("serviceNum");
        info.content = data.optString("content");
        info.upToken = data.optString("upToken");
        return target;
    }

    public String getServiceNum() {
        return serviceNum;
    }

    public String getContent() {
        return content;
    }

    public String getUpToken() {
        return upToken;
    }
}
