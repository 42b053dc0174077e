package com.iqiyi.payment.model;

/**
 * Order to submit to the pay server, and what the cashier knows about it; the numbered pay chains
 * read it as the DopayParams it is.
 */
public class OrderSubmitParams extends DopayParams {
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
    public String platform;
    public String requestTimes;
    public String submitRound;
    public String walletInfo;
    public boolean marketDisplay;
}
