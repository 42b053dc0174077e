/*
 * Payment order details as flat string fields. fee is a string here, unlike the int fee in
 * TransInfo, and SMS settings such as sms_code_length are also kept as text. jsonData alone has no
 * initializer, so it stays null until assigned.
 */
package com.velreren.financesdk.forpay.bankcard.model;

import com.iqiyi.finance.base.BaseModel;

/**
 *
 * 支付流水返回数据
 *
 */
public class PayOrderInfo extends BaseModel {

    public String code = "";
    public String msg = "";
    /** 订单号 */
    public String order_code = "";
    public String create_time = "";
    public String order_status = "";
    public String fee = "";
    public String uid = "";
    public String pay_type = "";
    public String subject = "";
    public String partner = "";
    public String mobile = "";
    public String partner_order_no = "";
    public String extra_common_param = "";
    public String service_id = "";
    public String pid = "";
    /** 短信key */
    public String sms_key = "";
    /** 短信验证码长度 */
    public String sms_code_length = "";

    /** 短信模板 */
    public String sms_template = "";

    public String jsonData;

}
