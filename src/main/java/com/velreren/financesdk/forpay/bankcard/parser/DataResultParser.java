/*
 * Reads a flat response in which code, msg and data all sit at the top level. data goes through
 * readString rather than readObj, so the model keeps it as a single string field.
 */
package com.velreren.financesdk.forpay.bankcard.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.model.DataResponse;
import com.iqiyi.finance.base.JsonParser;

import org.json.JSONObject;

public class DataResultParser extends JsonParser<DataResponse> {
    @Nullable
    @Override
    public DataResponse parse(@NonNull JSONObject json) {
        DataResponse response = new DataResponse();
        response.code = readString(json, "code");
        response.msg = readString(json, "msg");
        response.data = readString(json, "data");
        return response;
    }
}
