package com.velreren.financesdk.forpay.bankcard.model;

import com.iqiyi.finance.base.BaseModel;

/**
 * <p>
 * 短信请求参数model
 * </p>
 */
public class SmsRequestModel extends BaseModel {

    /** 订单号 */
    public String order_code;
    /** 交易流水 */
    public String trans_seq;
    /** 缓存key */
    public String cache_key;
    /** 短信key */
    public String sms_key;
    /** 用户userid */
    public String uid;
    /** 手机号 */
    public String tel;
    /** 从哪个页面请求sms */
    public String fromPage;

}
