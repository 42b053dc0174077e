package com.velreren.financesdk.forpay.pwd.models;

import com.iqiyi.finance.base.BaseModel;

/**
 * Password verification reply holding only code and msg.
 */
public class PasswordResult extends BaseModel {
    public String code = "";
    public String msg = "";
}
