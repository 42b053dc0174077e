package com.velreren.financesdk.forpay.pwd.models;

import com.iqiyi.finance.base.BaseModel;

/**
 * Reply holder whose needcode value is kept as a string, with code and msg.
 */
public class NeedCodeResult extends BaseModel {
    public String code = "";
    public String msg = "";
    public String needcode = "";
}
