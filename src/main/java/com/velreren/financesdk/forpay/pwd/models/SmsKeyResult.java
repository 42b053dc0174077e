package com.velreren.financesdk.forpay.pwd.models;

import com.velreren.financesdk.forpay.base.data.BaseModel;

/**
 * Reply carrying sms_key; all fields start empty, not null, until parsed.
 */
public class SmsKeyResult extends BaseModel {
    public String code = "";
    public String msg = "";
    public String sms_key = "";
}
