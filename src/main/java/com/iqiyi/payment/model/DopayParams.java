/*
 * Plain holder of the fields of a VIP goods pay request, filled by the caller and read by the pay
 * steps; OrderSubmitParams extends it with cashier and order fields.
 */
package com.iqiyi.payment.model;

/**
 * VIP goods pay request (dopay).
 */
public class DopayParams {
    public String aid;
    public String amount;
    public String channel;
    public String expCard;
    public String fc;
    public String fr;
    public String fv;
    public String goods;
    public String login;
    public String movieType;
    public String partnerId;
    public String payAutoRenew;
    public String payParamCoupon;
    public String payParamMobile;
    public String payParamMobileCode;
    public String payParamOrderNo;
    public String payType;
    public String pid;
    public String returnUrl;
    public String scene;
    public String serviceCode;
    public String suiteAbTestGroupId;
    public String test;
    public String upgradeFull;
    public String vd;
    /**
     * The only non-string field, so it starts as false rather than null until a caller sets it.
     */
    public boolean isDoPay;
}
