package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.http.BaseParser;

import org.json.JSONObject;

/**
 * Reply of a profile update: "success" for A00000; otherwise the failure is the server's code
 * ("P00181#message" for a rejected text, whose message the page shows).
 */
public class PersonalInfoParser extends BaseParser {

    @Override
    public Object parseResponse(JSONObject object) {
        String code = readString(object, "code");
        if ("A00000".equals(code)) {
            return "success";
        }
        return fail("P00181".equals(code) ? code + "#" + readString(object, "msg") : code);
    }
}
