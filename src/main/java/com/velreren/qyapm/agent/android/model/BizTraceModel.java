package com.velreren.qyapm.agent.android.model;

import org.json.JSONObject;

/**
 * One business trace record (its fields as JSON) on top of the device fields.
 */
public class BizTraceModel extends BaseModel {

    private final JSONObject bizTraceJSON;

    public BizTraceModel(JSONObject bizTraceJSON) {
        this.bizTraceJSON = bizTraceJSON;
    }

    public JSONObject getBizTraceJSON() {
        return bizTraceJSON;
    }
}
