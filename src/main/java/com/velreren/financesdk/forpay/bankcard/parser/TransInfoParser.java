/*
 * Parses a transaction response into a TransInfo: code and msg from the top level, then
 * transaction sequence, SMS key, cache key, order code and fee from data. fee is read as an int
 * here, whereas the trans-seq reader keeps the same key as a string.
 */
package com.velreren.financesdk.forpay.bankcard.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.model.TransInfo;
import com.iqiyi.finance.base.JsonParser;

import org.json.JSONObject;

public class TransInfoParser extends JsonParser<TransInfo> {
    @Nullable
    @Override
    public TransInfo parse(@NonNull JSONObject json) {
        TransInfo transInfo = new TransInfo();
        transInfo.code = readString(json, "code");
        transInfo.msg = readString(json, "msg");
        JSONObject data = readObj(json, "data");
        if (data != null) {
            transInfo.trans_seq = readString(data, "trans_seq");
            transInfo.sms_key = readString(data, "sms_key");
            transInfo.cache_key = readString(data, "cache_key");
            transInfo.order_code = readString(data, "order_code");
            transInfo.fee = readInt(data, "fee");
        }
        return transInfo;
    }
}
