package com.iqiyi.payment.model;

/**
 * Order to submit to the pay server, and what the cashier knows about it.
 */
public class OrderSubmitParams {
    public String amount;
    public String cardId;
    public String cashierType;
    public String extraParam;
    public String fingerprintOpen;
    public String ip;
    public String isFingerprintOpen;
    public String minorCheck;
    public String needRechargeQd;
    public String partner;
    public String partnerOrderNo;
    public String payType;
    public String pid;
    public String platform;
    public String requestTimes;
    public String scene;
    public String serviceCode;
    public String submitRound;
    public String uriData;
    public String walletInfo;
    public boolean marketDisplay;
}
