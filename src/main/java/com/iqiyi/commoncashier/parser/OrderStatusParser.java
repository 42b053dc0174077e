package com.iqiyi.commoncashier.parser;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.JsonParser;
import com.iqiyi.commoncashier.model.FeeQueryResult;

import org.json.JSONObject;

/**
 * Recharge order status: code, and in "data" the fee, the status and whether to ask again.
 */
public class OrderStatusParser extends JsonParser<FeeQueryResult> {

    @Override
    public FeeQueryResult parse(@NonNull JSONObject root) {
        FeeQueryResult result = new FeeQueryResult();
        result.code = readString(root, "code");
        JSONObject data = readObj(root, "data");
        if (data != null) {
            result.fee = readString(data, "fee");
            result.status = readString(data, "status");
            result.needRetry = readBoolean(data, "needRetry", false);
        }
        return result;
    }
}
