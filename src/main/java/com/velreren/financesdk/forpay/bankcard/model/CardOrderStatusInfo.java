/*
 * Card order status result carrying order, password-flag, user, transaction, cache, SMS and phone
 * values, all strings defaulting to empty. fee is an int amount starting at 0, and fromSwitchPage
 * records the page that led to the wallet password step.
 */
package com.velreren.financesdk.forpay.bankcard.model;

import com.iqiyi.finance.base.BaseModel;

public class CardOrderStatusInfo extends BaseModel {

    public String code = "";
    public String msg = "";
    /** 订单号 */
    public String order_code = "";
    /** 订单状态 */
    public String order_status = "";
    /** 是否设置了密码 */
    public String has_pwd = "";
    public String user_id = "";
    public String trans_seq = "";
    public String cache_key = "";
    public String sms_key = "";
    public String telphone = "";

    /** 交易金额*/
    public int fee;

    public String result = "";
    public String card_id = "";
    /**从哪个页面切换到的钱包密码页，默认为""*/
    public String fromSwitchPage = "";

}
