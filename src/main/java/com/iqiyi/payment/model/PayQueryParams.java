/*
 * Plain holder of the identifiers a pay state query can carry, from order code and key to pay type
 * and scene; every field starts as null.
 */
package com.iqiyi.payment.model;

/**
 * Pay order whose state is queried.
 */
public class PayQueryParams {
    public String content;
    public String orderCode;
    public String orderId;
    public String orderKey;
    public String outTradeNo;
    public String payId;
    public String payScene;
    public String payType;
    public String peopleId;
    public String serviceCode;
}
