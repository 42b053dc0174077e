package com.velreren.financesdk.forpay.bankcard.model;

/**
 * The card pay an SMS code page works on, handed in as JSON by the page's caller.
 */
public class PayInfo {
    public String order_code = "";
    public String cache_key = "";
    public String trans_seq = "";
    public String sms_key = "";
    /** The card's phone, where the code goes. */
    public String tel = "";
}
