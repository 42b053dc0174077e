/*
 * Order status result with code, message, order code, status, password flag and result, all
 * strings that start empty; has_pwd is text, not a boolean.
 */
package com.velreren.financesdk.forpay.bankcard.model;

import com.iqiyi.finance.base.BaseModel;

public class OrderStatusInfo extends BaseModel {

    public String code = "";
    public String msg = "";
    /** 订单号 */
    public String order_code = "";
    /** 订单状态 */
    public String order_status = "";
    /** 是否设置了密码 */
    public String has_pwd = "";
    public String result = "";

}
