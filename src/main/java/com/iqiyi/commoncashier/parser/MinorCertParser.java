/*
 * Reads code and msg from the top level and checkStatus from "data"; when data is not an object,
 * checkStatus keeps CheckStatusResult's default.
 */
package com.iqiyi.commoncashier.parser;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.JsonParser;
import com.iqiyi.commoncashier.model.CheckStatusResult;

import org.json.JSONObject;

/**
 * Minor identity check: code, message, and the check status in "data".
 */
public class MinorCertParser extends JsonParser<CheckStatusResult> {

    @Override
    public CheckStatusResult parse(@NonNull JSONObject root) {
        CheckStatusResult result = new CheckStatusResult();
        result.code = readString(root, "code");
        result.msg = readString(root, "msg");
        JSONObject data = readObj(root, "data");
        if (data != null) {
            result.checkStatus = readString(data, "checkStatus");
        }
        return result;
    }
}
