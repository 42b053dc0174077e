package com.velreren.financesdk.forpay.sms.model;

import com.velreren.financesdk.forpay.base.data.FinanceBaseModel;

/**
 * Fields start as "". The parser leaves uid and sms_key at "" when the response has no data
 * object.
 */
public class SmsSendModel extends FinanceBaseModel {
    public String code = "";
    public String msg = "";
    public String uid = "";
    public String sms_key = "";
}
