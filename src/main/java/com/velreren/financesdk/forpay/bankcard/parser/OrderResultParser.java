/*
 * Reads an order creation result from flat fields only: code, message and orderCode all sit at the
 * top level with no data object, and the status text uses the key message rather than msg.
 */
package com.velreren.financesdk.forpay.bankcard.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.model.OrderInfo;
import com.iqiyi.finance.base.JsonParser;

import org.json.JSONObject;

public class OrderResultParser extends JsonParser<OrderInfo> {
    @Nullable
    @Override
    public OrderInfo parse(@NonNull JSONObject json) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.code = readString(json, "code");
        orderInfo.message = readString(json, "message");
        orderInfo.orderCode = readString(json, "orderCode");
        return orderInfo;
    }
}
