package com.iqiyi.passportsdk.bean;

import org.json.JSONObject;

/**
 * The upstream SMS of an inspection (same data as {@link SmsInfo}).
 */
public class UpSmsInfo extends SmsInfo {

    public static UpSmsInfo fromJson(JSONObject data) {
        return fill(new UpSmsInfo(), data);
    }
}
