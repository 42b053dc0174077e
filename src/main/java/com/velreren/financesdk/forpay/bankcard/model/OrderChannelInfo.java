/*
 * Bank channel flow result: order code, transaction sequence, cache and SMS keys, the channel's
 * own response code and message, and raw jsonData, all starting as empty strings.
 */
package com.velreren.financesdk.forpay.bankcard.model;

import com.iqiyi.finance.base.BaseModel;

/**
 *
 * 银行间流水信息
 *
 */
public class OrderChannelInfo extends BaseModel {

    public String code = "";
    public String msg = "";
    /** 订单号 */
    public String order_code = "";
    public String cache_key = "";
    public String channel_resp_code = "";
    public String channel_resp_msg = "";
    public String sms_key = "";
    /** 交易流水号 */
    public String trans_seq = "";
    public String jsonData = "";

}
