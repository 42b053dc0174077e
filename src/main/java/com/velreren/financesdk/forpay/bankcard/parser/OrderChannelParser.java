/*
 * Parses a channel order response into an OrderChannelInfo. The complete response text is kept in
 * jsonData, and code and msg come from the top level. The channel's response code and message, the
 * cache key, SMS key, order code and transaction sequence come from data. Two status pairs
 * therefore exist: the top-level code and msg, and channel_resp_code and channel_resp_msg inside
 * data.
 */
package com.velreren.financesdk.forpay.bankcard.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.model.OrderChannelInfo;
import com.iqiyi.finance.base.JsonParser;

import org.json.JSONObject;

public class OrderChannelParser extends JsonParser<OrderChannelInfo> {
    @Nullable
    @Override
    public OrderChannelInfo parse(@NonNull JSONObject json) {
        OrderChannelInfo channelInfo = new OrderChannelInfo();
        channelInfo.jsonData = json.toString();
        channelInfo.code = readString(json, "code");
        channelInfo.msg = readString(json, "msg");
        JSONObject data = readObj(json, "data");
        if (data != null) {
            channelInfo.cache_key = readString(data, "cache_key");
            channelInfo.order_code = readString(data, "order_code");
            channelInfo.channel_resp_code = readString(data, "channel_resp_code");
            channelInfo.channel_resp_msg = readString(data, "channel_resp_msg");
            channelInfo.sms_key = readString(data, "sms_key");
            channelInfo.trans_seq = readString(data, "trans_seq");
        }
        return channelInfo;
    }
}
