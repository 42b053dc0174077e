/*
 * Reads a protocol signing response in which data is an array. Only the first element is used,
 * giving partner, the signed flag and tip; any later elements are ignored. code and msg come from
 * the top level.
 */
package com.velreren.financesdk.forpay.bankcard.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.model.ProtocolInfo;
import com.iqiyi.finance.base.JsonParser;
import com.velreren.financesdk.forpay.log.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolParser extends JsonParser<ProtocolInfo> {
    @Nullable
    @Override
    public ProtocolInfo parse(@NonNull JSONObject json) {
        ProtocolInfo protocolInfo = new ProtocolInfo();
        protocolInfo.code = readString(json, "code");
        protocolInfo.msg = readString(json, "msg");
        JSONArray dataArray = readArr(json, "data");
        // The length check keeps getJSONObject(0) from failing on an empty array. If the first
        // element is not an object, the JSONException is logged and the model returns with only
        // code and msg.
        if (dataArray != null && dataArray.length() > 0) {
            try {
                JSONObject data = dataArray.getJSONObject(0);
                if (data != null) {
                    protocolInfo.partner = readString(data, "partner");
                    // readBoolean is called here without a fallback argument, so the value on a
                    // missing key comes from that overload.
                    protocolInfo.isSigned = readBoolean(data, "isSigned");
                    protocolInfo.tip = readString(data, "tip");
                }
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }
        return protocolInfo;
    }
}
