/*
 * Holds a payment result reply and converts it into the internal cashier result through
 * generateCashierResult.
 */
package com.iqiyi.commoncashier.model;

import com.iqiyi.basepay.model.BaseOrderModel;
import com.iqiyi.payment.model.CashierPayResultInternal;

public class PayResultInfo extends BaseOrderModel {
    public String code;
    public String msg;
    public String fee_unit;
    public String partner;
    public String base_pay_type;
    public String pay_time;
    public String status;
    public String uid;
    public String service_id;
    public String fee;
    public String order_code;
    public String partner_order_no;
    public String extra_common_param;
    public String pay_type;
    public String mobile;
    public String create_time;
    public String fee_code;
    
    /**
     * Builds a new CashierPayResultInternal by copying fields one by one; msg becomes its message
     * and status its order status, while fee_unit, base_pay_type and fee_code are not copied.
     */
    public CashierPayResultInternal generateCashierResult() {
        CashierPayResultInternal internal = new CashierPayResultInternal();
        internal.setCode(code);
        internal.setMessage(msg);
        internal.setUid(uid);
        internal.setService_id(service_id);
        internal.setPay_time(pay_time);
        internal.setOrder_code(order_code);
        internal.setOrder_status(status);
        internal.setFee(fee);
        internal.setExtra_common_param(extra_common_param);
        internal.setPay_type(pay_type);
        internal.setCreate_time(create_time);
        internal.setPartner(partner);
        internal.setPartner_order_no(partner_order_no);
        internal.setMobile(mobile);
        // The data string comes from getDataString of BaseOrderModel.
        internal.setDataString(getDataString());
        // Both flags are set to true on every result built here, whatever the response held.
        internal.is_pwd_set = true;
        internal.is_fp_open = true;
        return internal;
    }
}
