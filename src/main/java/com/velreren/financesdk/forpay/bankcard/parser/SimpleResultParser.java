/*
 * Reads a flat response of three top-level strings, code, msg and data, into a SimpleResponse.
 * Field for field it matches the data-result reader but yields a different model type.
 */
package com.velreren.financesdk.forpay.bankcard.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.model.SimpleResponse;
import com.iqiyi.finance.base.JsonParser;

import org.json.JSONObject;

public class SimpleResultParser extends JsonParser<SimpleResponse> {
    @Nullable
    @Override
    public SimpleResponse parse(@NonNull JSONObject json) {
        SimpleResponse response = new SimpleResponse();
        response.code = readString(json, "code");
        response.msg = readString(json, "msg");
        response.data = readString(json, "data");
        return response;
    }
}
