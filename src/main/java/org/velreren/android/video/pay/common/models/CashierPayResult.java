/*
 * Plain serializable holder for the outcome of a cashier payment: a response code and message,
 * order and fee details, timing fields and partner identifiers. Each value is exposed both as a
 * public field and through a matching getter. Every value is kept as a String except
 * isShowResultPage, so callers parse amounts and times themselves.
 */
package org.velreren.android.video.pay.common.models;

import java.io.Serializable;

public class CashierPayResult implements Serializable{

    public String code;
    public String message;
    
    public String order_code;
    public String order_status;
    /**
     * fee and real_fee are both held as text, so comparing them needs a numeric parse first.
     */
    public String fee;
    public String real_fee;
    public String extra_common_param;
    /**
     * This is the only boolean field. It is false when never set, and it is read through
     * isShowResultPage rather than a get-prefixed getter.
     */
    public boolean isShowResultPage;
    public String mobile;

    public String uid;
    public String service_id;
    public String subject;
    public String pid;
    public String pay_time;
    public String update_time;
    public String pay_type;
    
    public String trade_code;
    public String create_time;
    
    public String partner;
    public String partner_order_no;

    public String getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return message;
    }
    
    public String getUid()
    {
        return uid;
    }

    public String getService_id()
    {
        return service_id;
    }


    public String getSubject()
    {
        return subject;
    }

    public String getPid()
    {
        return pid;
    }

  

    public String getPay_time()
    {
        return pay_time;
    }

 

    public String getOrder_code()
    {
        return order_code;
    }

    public String getOrder_status()
    {
        return order_status;
    }

    public String getFee()
    {
        return fee;
    }

    public String getUpdate_time()
    {
        return update_time;
    }

 
    public String getExtra_common_param()
    {
        return extra_common_param;
    }

    public String getPay_type()
    {
        return pay_type;
    }

  

    public String getTrade_code()
    {
        return trade_code;
    }

    public String getCreate_time()
    {
        return create_time;
    }

 

    /**
     * Returns the raw text as stored, with no conversion and no default substituted for null.
     */
    public String getReal_fee()
    {
        return real_fee;
    }

    public String getPartner()
    {
        return partner;
    }

    public String getPartner_order_no()
    {
        return partner_order_no;
    }

    public String getMobile()
    {
        return mobile;
    }

    public boolean isShowResultPage() {
        return isShowResultPage;
    }
}
