package com.velreren.qyapm.agent.android.model;

import java.util.Map;

import org.json.JSONObject;

/**
 * A free-form report (web view QoS, network diagnosis): its fields, target URL and whether a
 * failed upload is kept for recovery (1) or not (0).
 */
public class CommonModel extends BaseModel {

    private final JSONObject commonDataJson;
    private String url;
    private int recoveryFail;

    public CommonModel(Map<String, Object> params) {
        commonDataJson = params == null ? null : new JSONObject(params);
    }

    public JSONObject getCommonDataJson() {
        return commonDataJson;
    }

    public String getMainPlugin() {
        return "";
    }

    public String getPluginName() {
        return "";
    }

    public String getPluginVersion() {
        return "";
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int isRecoveryFail() {
        return recoveryFail;
    }

    public void setRecoveryFail(int recoveryFail) {
        this.recoveryFail = recoveryFail;
    }
}
