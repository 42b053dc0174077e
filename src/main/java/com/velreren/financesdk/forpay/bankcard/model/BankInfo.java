package com.velreren.financesdk.forpay.bankcard.model;

import com.velreren.financesdk.forpay.base.model.BaseCardBean;

/**
 * Every field starts as an empty string rather than null.
 */
public class BankInfo extends BaseCardBean {

    public String code = "";
    public String msg = "";
    public String bankName = "";
    public String bankIconUrl = "";
    public String bankCode = "";

}
