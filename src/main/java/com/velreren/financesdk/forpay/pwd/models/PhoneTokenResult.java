package com.velreren.financesdk.forpay.pwd.models;

import com.iqiyi.finance.base.BaseModel;

/**
 * Reply holder for a phone_token string that defaults to empty, with code and msg.
 */
public class PhoneTokenResult extends BaseModel {

    public String code = "";
    public String msg = "";
    public String phone_token = "";
}
