/*
 * Parses a payment order response whose contents depend on its code. The full text goes to
 * jsonData and code and msg are read first; code then decides which data fields are copied. A00000
 * fills the whole order record, RISK00001 fills the SMS verification fields, and any other code
 * leaves only jsonData, code and msg. fee is kept as a string here.
 */
package com.velreren.financesdk.forpay.bankcard.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.model.PayOrderInfo;
import com.iqiyi.finance.base.JsonParser;

import org.json.JSONObject;

public class PayOrderParser extends JsonParser<PayOrderInfo> {
    @Nullable
    @Override
    public PayOrderInfo parse(@NonNull JSONObject json) {
        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.jsonData = json.toString();
        payOrderInfo.code = readString(json, "code");
        payOrderInfo.msg = readString(json, "msg");
        JSONObject data = readObj(json, "data");
        // Codes are compared as exact strings, so a code differing in case or spacing falls
        // through to the code-only result.
        if (payOrderInfo.code.equals("A00000")) {
            payOrderInfo.order_code = readString(data, "order_code");
            payOrderInfo.create_time = readString(data, "create_time");
            payOrderInfo.order_status = readString(data, "order_status");
            payOrderInfo.fee = readString(data, "fee");
            payOrderInfo.uid = readString(data, "uid");
            payOrderInfo.pay_type = readString(data, "pay_type");
            payOrderInfo.subject = readString(data, "subject");
            payOrderInfo.partner = readString(data, "partner");
            payOrderInfo.mobile = readString(data, "mobile");
            payOrderInfo.partner_order_no = readString(data, "partner_order_no");
            payOrderInfo.extra_common_param = readString(data, "extra_common_param");
            payOrderInfo.service_id = readString(data, "service_id");
            payOrderInfo.pid = readString(data, "pid");
        } else if (payOrderInfo.code.equals("CARD00006") ||
                payOrderInfo.code.equals("SMS00002")) {
        } else if (payOrderInfo.code.equals("RISK00001")) {
            // For RISK00001 only the mobile number and SMS fields are read; order fields such as
            // order_code stay unset.
            payOrderInfo.mobile = readString(data, "mobile");
            payOrderInfo.sms_key = readString(data, "sms_key");
            payOrderInfo.sms_code_length = readString(data, "sms_code_length");
            payOrderInfo.sms_template = readString(data, "sms_template");
        } else if (payOrderInfo.code.equals("RISK00002")) {
        }
        return payOrderInfo;
    }
}
