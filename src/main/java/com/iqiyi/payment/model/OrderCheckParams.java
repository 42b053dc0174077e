package com.iqiyi.payment.model;

/**
 * Order whose pay result is checked.
 */
public class OrderCheckParams {
    public String authInfo;
    public String key;
    public String orderCode;
    public String partner;
    public String partnerOrderNo;
    public String payType;
    public String pid;
    public String platform;
}
