/*
 * Parses the order submit response into OrderSubmitResult. Code and message come from the root,
 * with msg used when message is empty. The order fields come from data and the payment-channel
 * fields from data.business_data. Both nested objects are also kept whole as JSON text, in data
 * and payData, so the raw content stays available next to the picked fields.
 */
package com.iqiyi.payment.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.JsonParser;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.payment.model.OrderSubmitResult;

import org.json.JSONObject;

public class PayOrderParser extends JsonParser<OrderSubmitResult> {

    @Nullable
    @Override
    public OrderSubmitResult parse(@NonNull JSONObject rootObj) {
        OrderSubmitResult orderSubmitResult = new OrderSubmitResult();
        orderSubmitResult.code = readString(rootObj, "code");
        orderSubmitResult.message = readString(rootObj, "message");
        if (StringUtils.isEmpty(orderSubmitResult.message)) {
            orderSubmitResult.message = readString(rootObj, "msg");
        }
        // Without data, only code and message are set.
        JSONObject dataObj = readObj(rootObj, "data");
        if (dataObj != null) {
            orderSubmitResult.data = dataObj.toString();
            orderSubmitResult.partner_order_no = readString(dataObj, "partner_order_no");
            orderSubmitResult.pay_type = readString(dataObj, "pay_type");
            orderSubmitResult.create_time = readString(dataObj, "create_time");
            orderSubmitResult.order_code = readString(dataObj, "order_code");
            orderSubmitResult.partner = readString(dataObj, "partner");
            orderSubmitResult.key = readString(dataObj, "key");
            // pay_center_order_code is the first choice PayFlowController uses as the order code
            // for the result query.
            orderSubmitResult.pay_center_order_code = readString(dataObj, "pay_center_order_code");
            orderSubmitResult.status = readString(dataObj, "status");
            orderSubmitResult.content = readString(dataObj, "content");
            orderSubmitResult.channelCode = readString(dataObj, "channel_code");
            orderSubmitResult.channelData = readString(dataObj, "channel_data");
            orderSubmitResult.channelMsg = readString(dataObj, "channel_msg");
            // The url key is stored as wxsign_url, and channel_code, channel_data and channel_msg
            // map to camel-case fields.
            orderSubmitResult.wxsign_url = readString(dataObj, "url");
            // name is the text PayOrderRequester passes as the prompt message for the
            // MINOR_CHECK_IDNO codes.
            orderSubmitResult.name = readString(dataObj, "name");
            JSONObject businessDataObj = readObj(dataObj, "business_data");
            if (businessDataObj != null) {
                orderSubmitResult.payData = businessDataObj.toString();
                orderSubmitResult.appid = readString(businessDataObj, "appid");
                orderSubmitResult.mpackage = readString(businessDataObj, "package");
                orderSubmitResult.prepayid = readString(businessDataObj, "prepayid");
                orderSubmitResult.partnerid = readString(businessDataObj, "partnerid");
                orderSubmitResult.noncestr = readString(businessDataObj, "noncestr");
                orderSubmitResult.timestamp = readString(businessDataObj, "timestamp");
                orderSubmitResult.sign = readString(businessDataObj, "sign");
                // signType is read from the key sigtype.
                orderSubmitResult.signType = readString(businessDataObj, "sigtype");
            }
        }
        return orderSubmitResult;
    }

}
