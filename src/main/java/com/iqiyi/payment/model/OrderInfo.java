package com.iqiyi.payment.model;

import com.iqiyi.basepay.model.BaseOrderModel;

/**
 * Answer to a pay-info request (PayInfoParser): result code and the data a pay channel needs.
 */
public class OrderInfo extends BaseOrderModel {
    public String respcode;
    public String reason;
    public String code;
    public String message;
    public String payType;
    public String serviceCode;
    public String peopleId;
    public String content;
    public String isFingerprintOpen;
    public String orderCode;
    public String sign;
    public String timeStamp;
    public String nonceNum;
    public String wpackage;
    public String partnerId;
    public String prepayId;
    public String order_code;
    public String redirectUrl;
    public String orderId;
    public String wxsign_url;
}
