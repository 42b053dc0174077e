/*
 * Turns a QR-login reply JSON into a Result holding its code and msg strings, both read through
 * the base parser's readString.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.http.BaseParser;

import org.json.JSONObject;

/**
 * Reply of a QR-token login: the result code and message.
 */
public class QrLoginParser extends BaseParser {

    public static class Result {
        public String code;
        public String msg;
    }

    @Override
    public Object parseResponse(JSONObject object) {
        Result result = new Result();
        result.code = readString(object, "code");
        result.msg = readString(object, "msg");
        return result;
    }
}
