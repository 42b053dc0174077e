/*
 * Holds a Chinese message saying the pay result is being queried and asking the user not to pay
 * twice.
 */
package com.iqiyi.payment.resource;

public class PayQueryTips {
    public static String queryTips ="支付结果查询中，如已支付，请勿重复支付";
}
