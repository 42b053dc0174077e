/*
 * Plain holder for the pay server's answer to an order submit: its status and error fields, the
 * order's codes and partner, and the pay channel's data both as whole strings and as separate
 * fields such as app id, prepay id, nonce, timestamp and sign.
 */
package com.iqiyi.payment.model;

import com.iqiyi.basepay.model.BaseOrderModel;

/**
 * Answer to an order submit (PayOrderParser): the order and the channel's pay data.
 */
public class OrderSubmitResult extends BaseOrderModel {
    public String code;
    public String message;
    public String data;
    public String partner_order_no;
    public String pay_type;
    public String create_time;
    public String order_code;
    public String partner;
    public String key;
    public String pay_center_order_code;
    public String status;
    public String content;
    public String channelCode;
    public String channelData;
    public String channelMsg;
    public String wxsign_url;
    public String name;
    public String payData;
    public String appid;
    public String mpackage;
    public String prepayid;
    public String partnerid;
    public String noncestr;
    public String timestamp;
    public String sign;
    public String signType;
    public String cardId;
    public String isFingerprintOpen;
    public String platform;
    /**
     * The only boolean field; it stays false unless the parser sets it.
     */
    public boolean market_display;
    /**
     * A separate error pair, kept apart from code and message.
     */
    public String errorCode;
    public String errorMsg;
}
