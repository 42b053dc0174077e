package com.velreren.financesdk.forpay.bankcard.model;

import com.velreren.financesdk.forpay.base.model.BaseCardBean;

public class SimpleResponse extends BaseCardBean {

    public String code = "";
    public String msg = "";
    /**
     * Unlike code and msg, data has no default and starts null.
     */
    public String data;

}
