package com.velreren.financesdk.forpay.pwd.models;

import com.iqiyi.finance.base.BaseModel;

/**
 * Reply holder for an sms_key string, plus code and msg.
 */
public class SmsKeyResult extends BaseModel {
    public String code = "";
    public String msg = "";
    public String sms_key = "";
}
