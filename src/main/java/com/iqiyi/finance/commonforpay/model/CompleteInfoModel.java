package com.iqiyi.finance.commonforpay.model;

/**
 * Title and sub-title of a password page.
 */
public class CompleteInfoModel {
    public String title;
    public CharSequence subTitle;
}
