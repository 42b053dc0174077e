package com.velreren.financesdk.forpay.pwd.models;

import com.velreren.financesdk.forpay.base.data.BaseModel;

/**
 * Reply carrying needcode; all fields start empty, not null, until parsed.
 */
public class NeedCodeResult extends BaseModel {
    public String code = "";
    public String msg = "";
    public String needcode = "";
}
