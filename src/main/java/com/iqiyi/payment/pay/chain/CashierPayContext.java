/*
 * Holds the state of one cashier payment while it moves through the chain steps. The submit
 * parameters come from the base activity. The order-request step stores the submit result in the
 * public order field, and the later pay and query steps read it back. resolveOrderNo gives all of
 * these steps the same order number for requests and error reports.
 */
package com.iqiyi.payment.pay.chain;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.iqiyi.payment.model.OrderSubmitParams;
import com.iqiyi.payment.model.OrderSubmitResult;
import com.iqiyi.payment.pay.PayActivity;
import com.iqiyi.payment.pay.PayActivity.PayParams;
import com.iqiyi.payment.pay.PayContext;

public class CashierPayContext extends PayActivity<OrderSubmitParams, CashierPayResultInternal> {
    public OrderSubmitResult order;

    public CashierPayContext(PayContext context) {
        super(context);
        setNeedLoading(false);
    }

    /**
     * Returns the first non-empty value among pay_center_order_code, order_code and
     * partner_order_no, checked in that order. For example, "", "A1" and "P9" give "A1". It
     * returns "" when all three are empty.
     */
    public String resolveOrderNo(OrderSubmitResult orderResult) {
        String partnerOrderNo = "";
        if (!StringUtils.isEmpty(orderResult.pay_center_order_code)) {
            partnerOrderNo = orderResult.pay_center_order_code;
        } else if (!StringUtils.isEmpty(orderResult.order_code)) {
            partnerOrderNo = orderResult.order_code;
        } else if (!StringUtils.isEmpty(orderResult.partner_order_no)) {
            partnerOrderNo = orderResult.partner_order_no;
        }
        return partnerOrderNo;
    }

    @Override
    protected void fillParams(@NonNull PayParams basePayParams) {

        super.fillParams(basePayParams);
        OrderSubmitParams requestParam = getParams();
        // Without submit params, only the fields filled by super are set.
        if (requestParam == null) {
            return;
        }
        basePayParams.scene = requestParam.scene;
        if (StringUtils.isEmpty(basePayParams.scene)) {
            basePayParams.scene = "common";
        }
        basePayParams.partner = requestParam.partner;
        basePayParams.extraParam = requestParam.extraParam;
    }


}
