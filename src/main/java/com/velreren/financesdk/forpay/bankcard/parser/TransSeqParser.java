/*
 * Reads the same data keys as the transaction-info reader, trans_seq, cache_key, sms_key,
 * order_code and fee, into camel-case fields of a TransSeqInfo. The difference is that fee stays a
 * string. A missing data object leaves all five unset, while code and msg are still read.
 */
package com.velreren.financesdk.forpay.bankcard.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.model.TransSeqInfo;
import com.iqiyi.finance.base.JsonParser;

import org.json.JSONObject;

public class TransSeqParser extends JsonParser<TransSeqInfo> {
    @Nullable
    @Override
    public TransSeqInfo parse(@NonNull JSONObject json) {
        TransSeqInfo transSeqInfo = new TransSeqInfo();
        transSeqInfo.code = readString(json, "code");
        transSeqInfo.msg = readString(json, "msg");
        JSONObject data = readObj(json, "data");
        if (data != null) {
            transSeqInfo.transSeq = readString(data, "trans_seq");
            transSeqInfo.cacheKey = readString(data, "cache_key");
            transSeqInfo.smsKey = readString(data, "sms_key");
            transSeqInfo.orderCode = readString(data, "order_code");
            transSeqInfo.fee = readString(data, "fee");
        }
        return transSeqInfo;
    }
}
