/*
 * Reads a minimal payment result (code, message with msg as fallback, and data.orderCode) from
 * either a response.result wrapper or a flat object.
 */
package com.iqiyi.payment.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.JsonParser;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.payment.pay.PayOrderResult;

import org.json.JSONObject;

public class SimplePayResultParser extends JsonParser<PayOrderResult> {

    @Nullable
    @Override
    public PayOrderResult parse(@NonNull JSONObject rootObj) {
        PayOrderResult order = new PayOrderResult();
        JSONObject dataObj;
        // Unlike PayInfoParser, this parser does not read the wrapper's header.
        if (rootObj.has("response")) {
            final JSONObject responseObj = rootObj.optJSONObject("response");
            dataObj = responseObj.optJSONObject("result");
        } else {
            dataObj = rootObj;
        }
        if (dataObj != null) {
            order.code = dataObj.optString("code");
            order.message = dataObj.optString("message");
            if (StringUtils.isEmpty(order.message)) {
                order.message = dataObj.optString("msg");
            }

            // Without a data object, orderCode keeps the model's default.
            final JSONObject innerObj = dataObj.optJSONObject("data");
            if (innerObj != null) {
                order.orderCode = innerObj.optString("orderCode");
            }
        }
        return order;
    }

}
