/*
 * Parses an order status response, keeping the full response text in result and reading code and
 * msg from the top level. The order code, its status and the password flag come from data as
 * strings. A missing data object leaves those three unset, while result, code and msg are still
 * filled.
 */
package com.velreren.financesdk.forpay.bankcard.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.model.OrderStatusInfo;
import com.iqiyi.finance.base.JsonParser;

import org.json.JSONObject;

public class OrderStatusParser extends JsonParser<OrderStatusInfo> {
    @Nullable
    @Override
    public OrderStatusInfo parse(@NonNull JSONObject json) {
        OrderStatusInfo orderStatusInfo = new OrderStatusInfo();
        orderStatusInfo.result = json.toString();
        orderStatusInfo.code = readString(json, "code");
        orderStatusInfo.msg = readString(json, "msg");
        JSONObject data = readObj(json, "data");
        if (data != null) {
            orderStatusInfo.order_code = readString(data, "order_code");
            orderStatusInfo.order_status = readString(data, "order_status");
            orderStatusInfo.has_pwd = readString(data, "has_pwd");
        }
        return orderStatusInfo;
    }
}
