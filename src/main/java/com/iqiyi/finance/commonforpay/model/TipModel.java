package com.iqiyi.finance.commonforpay.model;

/**
 * The line under the title of an SMS code page (where the code was sent).
 */
public class TipModel {
    public CharSequence text;
}
