/*
 * Maps a reply body onto a CommonResponse, treating any parsed object as success.
 */
package com.iqiyi.finance.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.finance.base.JsonParser;
import com.iqiyi.finance.model.CommonResponse;

import org.json.JSONObject;

public class CommonResponseParser extends JsonParser<CommonResponse> {
    @Nullable
    @Override
    public CommonResponse parse(@NonNull JSONObject json) {
        // No field is required. Missing keys become "", and JsonParser's non-null check accepts
        // the object whatever code holds.
        CommonResponse responseModel= new CommonResponse();
        responseModel.code = readString(json, "code");
        responseModel.msg = readString(json, "msg");
        responseModel.data = readString(json, "data");
        return responseModel;
    }

}
