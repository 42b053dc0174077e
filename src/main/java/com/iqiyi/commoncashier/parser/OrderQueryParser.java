/*
 * Reads code from the top level and status from "data"; without a data object, status keeps
 * StatusResult's default.
 */
package com.iqiyi.commoncashier.parser;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.JsonParser;
import com.iqiyi.commoncashier.model.StatusResult;

import org.json.JSONObject;

/**
 * Order query: code, and the order status in "data".
 */
public class OrderQueryParser extends JsonParser<StatusResult> {

    @Override
    public StatusResult parse(@NonNull JSONObject root) {
        StatusResult result = new StatusResult();
        result.code = readString(root, "code");
        JSONObject data = readObj(root, "data");
        if (data != null) {
            result.status = readString(data, "status");
        }
        return result;
    }
}
