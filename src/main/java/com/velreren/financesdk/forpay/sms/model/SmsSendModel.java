/*
 * Holds an SMS send reply; every field starts as an empty string until the parser assigns it.
 */
package com.velreren.financesdk.forpay.sms.model;

import com.iqiyi.finance.base.BaseModel;

public class SmsSendModel extends BaseModel {
    public String code = "";
    public String msg = "";
    public String uid = "";
    public String sms_key = "";
}
