/*
 * Holds fixed arrays of pay type codes that can be checked with PayTypeMatcher.contains; every
 * entry of quickPayTypes also appears in supportedPayTypes, and mobileFeePayTypes has the single
 * code MOBILEFEE.
 */
package com.iqiyi.payment.paytype.constants;

public class PayTypeLists {

    public static final String[] supportedPayTypes = {
            "ALIPAYEASY",
            "WECHATAPPV3",
            "CARDPAY",
            "ALIPAYGLOBAL",
            "ALIPAYDUTV3",
            "ALIDUTBINDV2",
            "ALIPAYSIGNV2",
            "WECHATAPPV3DUT",
            "WECHATAPPDUTV4",
            "QQWALLETAPP",
            "ALIPAYWAPCREATEDIRECT",
            "WECHATV3",
            "MONEY_PLUS_PAY"
    };

    public static final String[] mobileFeePayTypes = {
            "MOBILEFEE"
    };

    public static final String[] quickPayTypes = {
            "ALIPAYEASY",
            "WECHATAPPV3",
            "CARDPAY",
            "QQWALLETAPP",
            "MONEY_PLUS_PAY"
    };
}
