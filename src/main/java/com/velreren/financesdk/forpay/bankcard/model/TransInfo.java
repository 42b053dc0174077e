/*
 * Transaction sequence result with order, cache and SMS keys as empty-default strings and fee as
 * an int starting at 0.
 */
package com.velreren.financesdk.forpay.bankcard.model;

import com.iqiyi.finance.base.BaseModel;

/**
 *
 * 交易流水返回数据
 *
 */
public class TransInfo extends BaseModel {

    public String code = "";
    public String msg = "";
    /** 交易流水号 */
    public String trans_seq = "";
    public String sms_key = "";
    /** 缓存key */
    public String cache_key = "";
    /** 订单号 */
    public String order_code = "";

    public int fee = 0;

}
