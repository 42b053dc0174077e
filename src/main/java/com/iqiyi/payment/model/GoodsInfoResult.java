package com.iqiyi.payment.model;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.model.BaseOrderModel;

import org.json.JSONObject;

/**
 * Answer to a goods pay request: code and message, and in "data" how to pay (content type) and
 * what (the pay order).
 */
public class GoodsInfoResult extends BaseOrderModel {
    public String code;
    public String message;
    public PayTypeInfo dataType;
    public PayOrder payData;

    public GoodsInfoResult(@NonNull JSONObject root) {
        code = readString(root, "code");
        message = readString(root, "message");
        if (message.isEmpty()) {
            message = readString(root, "msg");
        }
        JSONObject data = readObj(root, "data");
        if (data != null) {
            dataType = new PayTypeInfo(data);
            payData = new PayOrder(data);
        }
    }
}
