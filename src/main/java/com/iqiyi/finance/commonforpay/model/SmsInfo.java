package com.iqiyi.finance.commonforpay.model;

/**
 * Texts shown by SmsLayout; countdown is the resend wait in seconds, as text.
 */
public class SmsInfo {
    public String title;
    public CharSequence smsTip;
    public String countUnit;
    public String countdown;
}
