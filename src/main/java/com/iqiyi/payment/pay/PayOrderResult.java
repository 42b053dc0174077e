package com.iqiyi.payment.pay;

import com.iqiyi.basepay.model.BaseOrderModel;

/**
 * Answer to a pay-result query (SimplePayResultParser).
 */
public class PayOrderResult extends BaseOrderModel {
    public String code;
    public String message;
    public String orderCode;
}
