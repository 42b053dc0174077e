/*
 * Builds an OrderInfo from either of two response shapes: one wrapped as response.header plus
 * response.result, or a flat object. Header fields are read only from the wrapped shape. The order
 * fields then come from the result object and its nested data object through org.json opt methods,
 * which give an empty string for missing keys. When the first key spelling is empty, the parser
 * falls back to an alternate spelling.
 */
package com.iqiyi.payment.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.JsonParser;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.payment.model.OrderInfo;

import org.json.JSONObject;

public class PayInfoParser extends JsonParser<OrderInfo> {

    @Nullable
    @Override
    public OrderInfo parse(@NonNull JSONObject rootObj) {
        OrderInfo order = new OrderInfo();
        JSONObject dataObj = null;
        if (rootObj.has("response")) {
            final JSONObject responseObj = rootObj.optJSONObject("response");
            final JSONObject headerObj = responseObj.optJSONObject("header");
            // respcode and reason default to an empty string when missing.
            order.respcode = readString(headerObj, "respcode", "");
            order.reason = readString(headerObj, "reason", "");
            dataObj = responseObj.optJSONObject("result");
        } else {
            dataObj = rootObj;
        }
        if (dataObj != null) {
            order.code = dataObj.optString("code");
            order.message = dataObj.optString("message");
            // msg is used only when message is missing or empty.
            if (StringUtils.isEmpty(order.message)) {
                order.message = dataObj.optString("msg");
            }
            order.payType = dataObj.optString("payType");
            order.serviceCode = dataObj.optString("serviceCode");
            order.peopleId = dataObj.optString("peopleId");
            final JSONObject innerObj = dataObj.optJSONObject("data");
            if (innerObj != null) {
                // optString turns a nested object into its JSON text, so content holds text even
                // when it is an object; in that case is_fp_open is also read from it.
                order.content = innerObj.optString("content");
                final JSONObject contentObj = innerObj.optJSONObject("content");
                if (contentObj != null) {
                    order.isFingerprintOpen = contentObj.optString("is_fp_open");
                }
                order.orderCode = innerObj.optString("orderCode");
                order.sign = innerObj.optString("sign");
                order.timeStamp = innerObj.optString("timestamp");
                // The lower-case key is tried first, then the camel-case spelling, e.g. a missing
                // timestamp with timeStamp "123" gives "123"; noncestr, partnerid and prepayid
                // follow the same rule.
                if (StringUtils.isEmpty(order.timeStamp)) {
                    order.timeStamp = innerObj.optString("timeStamp");
                }
                order.nonceNum = innerObj.optString("noncestr");
                if (StringUtils.isEmpty(order.nonceNum)) {
                    order.nonceNum = innerObj.optString("nonceNum");
                }
                order.wpackage = innerObj.optString("package");
                order.partnerId = innerObj.optString("partnerid");
                if (StringUtils.isEmpty(order.partnerId)) {
                    order.partnerId = innerObj.optString("partnerId");
                }
                order.prepayId = innerObj.optString("prepayid");
                if (StringUtils.isEmpty(order.prepayId)) {
                    order.prepayId = innerObj.optString("prepayId");
                }
                order.order_code = innerObj.optString("order_code");
                order.orderCode = innerObj.optString("orderCode");
                order.redirectUrl = innerObj.optString("redirectUrl");
                order.orderId = innerObj.optString("orderId", "");
                order.wxsign_url = innerObj.optString("url", "");
            }
        }
        return order;
    }

}
