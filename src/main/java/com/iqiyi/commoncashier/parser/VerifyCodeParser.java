/*
 * Copies code and msg, and, when "data" is an object, fifteen order fields whose names match their
 * keys exactly. Without data those fields keep PayResultInfo's defaults. No value is converted, so
 * fee and times stay strings.
 */
package com.iqiyi.commoncashier.parser;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.JsonParser;
import com.iqiyi.commoncashier.model.PayResultInfo;

import org.json.JSONObject;

/**
 * Phone-bill SMS code check: code, msg, and the paid order's fields in "data" under their own names.
 */
public class VerifyCodeParser extends JsonParser<PayResultInfo> {

    @Override
    public PayResultInfo parse(@NonNull JSONObject root) {
        PayResultInfo info = new PayResultInfo();
        info.code = readString(root, "code");
        info.msg = readString(root, "msg");
        JSONObject data = readObj(root, "data");
        if (data != null) {
            info.fee_unit = readString(data, "fee_unit");
            info.partner = readString(data, "partner");
            info.base_pay_type = readString(data, "base_pay_type");
            info.pay_time = readString(data, "pay_time");
            info.status = readString(data, "status");
            info.uid = readString(data, "uid");
            info.service_id = readString(data, "service_id");
            info.fee = readString(data, "fee");
            info.order_code = readString(data, "order_code");
            info.partner_order_no = readString(data, "partner_order_no");
            info.extra_common_param = readString(data, "extra_common_param");
            info.pay_type = readString(data, "pay_type");
            info.mobile = readString(data, "mobile");
            info.create_time = readString(data, "create_time");
            info.fee_code = readString(data, "fee_code");
        }
        return info;
    }
}
