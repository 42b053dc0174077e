/*
 * Fills a PrepayInfo from three levels: the top-level code and message, the order fields in
 * "data", and the app-pay fields in data.business_data. Each level is read only when its object is
 * present. A missing part leaves its fields as PrepayInfo set them.
 */
package com.iqiyi.commoncashier.parser;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.JsonParser;
import com.iqiyi.commoncashier.model.PrepayInfo;

import org.json.JSONObject;

/**
 * Phone-bill prepay: the order in "data", the channel's pay data in "data.business_data" (keys as in
 * the order submit answer).
 */
public class MobilePayParser extends JsonParser<PrepayInfo> {

    @Override
    public PrepayInfo parse(@NonNull JSONObject root) {
        PrepayInfo info = new PrepayInfo();
        info.code = readString(root, "code");
        info.message = readString(root, "message");
        // When message is empty the text is taken from msg.
        if (info.message.isEmpty()) {
            info.message = readString(root, "msg");
        }
        JSONObject data = readObj(root, "data");
        if (data == null) {
            return info;
        }
        info.payCenterOrderCode = readString(data, "pay_center_order_code");
        info.payType = readString(data, "pay_type");
        info.createTime = readString(data, "create_time");
        info.status = readString(data, "status");
        info.partnerOrderNo = readString(data, "partner_order_no");
        info.mobile = readString(data, "mobile");
        info.content = readString(data, "content");
        info.redirectUrl = readString(data, "redirect_url");
        JSONObject business = readObj(data, "business_data");
        // The keys are lowercase (appid, prepayid, partnerid, noncestr) while the fields are camel
        // case, and the key package goes to mPackage.
        if (business != null) {
            info.appId = readString(business, "appid");
            info.mPackage = readString(business, "package");
            info.prepayId = readString(business, "prepayid");
            info.partnerId = readString(business, "partnerid");
            info.nonceStr = readString(business, "noncestr");
            info.timestamp = readString(business, "timestamp");
            info.sign = readString(business, "sign");
        }
        return info;
    }
}
