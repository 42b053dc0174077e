package com.velreren.financesdk.forpay.bankcard.model;

import com.velreren.financesdk.forpay.base.model.BaseCardBean;

/**
 * All three fields start as empty strings rather than null.
 */
public class DataResponse extends BaseCardBean {

    public String code = "";
    public String msg = "";
    public String data = "";

}
