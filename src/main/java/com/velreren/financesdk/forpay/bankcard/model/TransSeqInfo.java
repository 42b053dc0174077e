/*
 * Holds the same kinds of values as TransInfo under camel-case names, except that fee is a string
 * defaulting to empty rather than an int.
 */
package com.velreren.financesdk.forpay.bankcard.model;

import com.iqiyi.finance.base.BaseModel;

/**
 *
 * 支付流水响应数据
 *
 */
public class TransSeqInfo extends BaseModel {

    public String code = "";
    public String msg = "";
    /** 支付流水号 */
    public String transSeq = "";
    /** 缓存key */
    public String cacheKey = "";
    /** 短信key */
    public String smsKey = "";
    /** 订单号 */
    public String orderCode = "";
    /** 费用*/
    public String fee = "";

}
