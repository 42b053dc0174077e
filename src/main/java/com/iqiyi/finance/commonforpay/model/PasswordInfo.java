package com.iqiyi.finance.commonforpay.model;

/**
 * Texts shown by PasswordLayout.
 */
public class PasswordInfo {
    public String title;
    public CharSequence tipContent;
}
