/*
 * Order response holding code, message and order code, each an empty string by default.
 */
package com.velreren.financesdk.forpay.bankcard.model;

import com.iqiyi.finance.base.BaseModel;

/**
 *
 * 订单信息返回数据
 *
 */
public class OrderInfo extends BaseModel {

    public String code = "";
    public String message = "";
    public String orderCode = "";

}
