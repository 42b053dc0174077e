package com.velreren.financesdk.forpay.pwd.models;

import com.iqiyi.finance.base.BaseModel;

/**
 * Reply holder for a token string, plus code and msg.
 */
public class TokenResult extends BaseModel {
    public String code = "";
    public String msg = "";
    public String token = "";
}
